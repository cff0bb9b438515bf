package com.syrerio.twg.libs;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 Provide utilities for using resource bundles, especially if you are
 gathering products from diverse sources.  Use as follows:
 
 <LI> MultiLocaleBundle mlb =
             MultiLocaleBundle.getSharedBundle( <bundle name>);
 
 <LI> String output_string = mlb.getString( Locale.getDefault(), "Key Name" );
 */

public class MultiLocaleBundle {
	/**
	 * Additional classloaders to use when trying to load resource bundles
	 */
	private static List<ClassLoader> classLoaders = new ArrayList<ClassLoader>(5);
    /**
     * Holds the name-to-bundle cache. In web mode there is one holder per StaticFieldHandler
     * context; otherwise there is one per JVM.
     */
    private static class StaticFields {
        private Hashtable shared_bundles = new Hashtable();
    }
    private static StaticFields staticFields = null;
    private static StaticFields getStaticFields()
    {
        if ( StaticFieldHandler.isWeb() )
        {
            // The key "MultiLocaleBundle" has to stay unique among StaticFieldHandler users, or
            // two classes would share or overwrite each other's holder.
            StaticFields sf = (StaticFields) StaticFieldHandler.getStaticFields("MultiLocaleBundle");
            if ( sf == null )
            {
                sf = new StaticFields();
                StaticFieldHandler.putStaticFields("MultiLocaleBundle", sf);
            }
            return sf;
        }
        else
        {
            if ( staticFields == null )
            {
                staticFields = new StaticFields();
            }
            return staticFields;
        }
    }

    private String bname;
    private ResourceBundle def;
    private String last_loc_lang;
    private String last_loc_country;
    private String def_loc_lang;
    private String def_loc_country;
    private ResourceBundle last_bundle;


    /**
      Construct a class for using a given bundle family.

      @param bundle_name the name of the bundle to load.
       @exception MissingResourceException - if a resource bundle could not
       be found.
     */
    public MultiLocaleBundle(String bundle_name)
        throws MissingResourceException
    {
        // Loads the default-locale bundle now, so a bundle name that cannot be loaded fails here
        // with MissingResourceException.
        bname = bundle_name;
        Locale defloc = Locale.getDefault();
        def = getResourceBundle( bname, defloc );
        def_loc_lang = defloc.getLanguage();
        def_loc_country = defloc.getCountry();
        if ( def_loc_country == null ) def_loc_country = "  ";
        // The one-entry cache starts out pointing at the default locale's bundle.
        last_loc_lang = def_loc_lang;
        last_loc_country = def_loc_country;
        last_bundle = def;
    }


    /**
      Get the bundle for a given Locale.

      @return the ResourceBundle for Locale loc
     */
    public synchronized ResourceBundle GetBundleForLocale( Locale loc )
    {
        String lang = loc.getLanguage();
        String cntry = loc.getCountry();
        if ( cntry == null ) cntry = "  ";

        // Only the most recent language and country are cached. Alternating between two locales
        // repeats the lookup on every call.
        if ( last_loc_lang.equals( lang )
             && last_loc_country.equals( cntry ) )
            return last_bundle;

        ResourceBundle rb = null;

        try {
            // this throws a MissingResourceException if the bundle_name was not
            // found
            rb = getResourceBundle( bname, loc );

            // getBundle falls back to the default locale's bundle when the requested language has
            // none. For example, with a ja default, a fr request would get the ja bundle, and here
            // it is replaced by the en_US bundle instead.
            if ( !def_loc_lang.equals( lang ) ) {
                if ( def.equals( rb ) ) {
                    // another language was mapped to the default bundle -
                    // fall back to english
                    rb = getResourceBundle( bname, Locale.US );
                }
            }

        } catch (MissingResourceException x) {
            // Any failure falls back to the default bundle. That result is cached like a normal
            // hit.
            rb = def;
        }

        last_loc_lang = lang;
        last_loc_country = cntry;
        last_bundle = rb;

        return rb;
    }


    /**
     * Get a localized string value.  This will throw if the string is not found.
      @exception MissingResourceException - if the resource was not found
    */
    public final String getString( Locale loc, String sname )
        throws MissingResourceException
    {
        ResourceBundle rb = GetBundleForLocale( loc );
        return rb.getString( sname );
    }


    /**
     * Get a localized string value; return provided string def_val
     * if the value does not exist in the bundle for locale loc.
     * No exception is thrown.
     */
    public final String getString( Locale loc, String sname, String def_val )
    {
        ResourceBundle rb = GetBundleForLocale( loc );
        // Only a missing key yields def_val. A missing bundle has already been mapped to the
        // default bundle above.
        try {
            return rb.getString( sname );
        } catch ( MissingResourceException mrx ) {
        }

        return def_val;
    }


    public String BundleName()
    {
        return bname;
    }


    public static MultiLocaleBundle getSharedBundle( String bundle_name )
        throws MissingResourceException
    {
        StaticFields sf = getStaticFields();
        // One instance per bundle name. The constructor throws before the put, so a failed name is
        // never cached.
        MultiLocaleBundle bund = (MultiLocaleBundle) sf.shared_bundles.get( bundle_name );

        if ( bund == null ) {
            // this will throw if the bundle is not loadable
            bund = new MultiLocaleBundle( bundle_name );

            sf.shared_bundles.put( bundle_name, bund );
        }

        return bund;
    }
    
    public static void removeSharedBundle( String bundle_name )
    {
        StaticFields sf = getStaticFields();
        // The next getSharedBundle call for this name builds a fresh instance, and therefore a
        // fresh locale cache.
        sf.shared_bundles.remove( bundle_name );
    }

	/**
	 * Does the majority of the actual work for locating resources
	 * @param bundle_name resource bundle name
	 * @param defloc Default Locale
	 * @throws MissingResourceException
	 */
    protected ResourceBundle getResourceBundle(String bundle_name, Locale defloc)
    throws MissingResourceException {
        return getResourceBundle(bundle_name, defloc,
                Thread.currentThread().getContextClassLoader());
    }
	/**
	 * Does the majority of the actual work for locating resources
	 * @param bundle_name resource bundle name
	 * @param defloc Default Locale
	 * @param classLoader classloader to use in addition to other loaders
	 * @throws MissingResourceException
	 */
	protected ResourceBundle getResourceBundle(String bundle_name, Locale defloc, ClassLoader classLoader)
	throws MissingResourceException {
		// The order is: the given loader (skipped when null), then getBundle's default loader,
		// then the registered loaders in the order they were added. The first success wins.
		if (classLoader != null) {
			try {
		        return ResourceBundle.getBundle( bundle_name, defloc, classLoader);
			} catch (MissingResourceException mre) {
				System.out.println("MultiLocaleBundle.getResourceBundle() falied with provided classloader");
			}
		}
		try {
            return ResourceBundle.getBundle( bundle_name, defloc );
		} catch (MissingResourceException mre) {
			System.out.println("MultiLocaleBundle.getResourceBundle() falied with bundle classloader");
		}
		for (ClassLoader lcl : classLoaders) {
			try {
		        return ResourceBundle.getBundle( bundle_name, defloc, lcl);
			} catch (MissingResourceException mre) {
				System.out.println("MultiLocaleBundle.getResourceBundle() falied with bundle classloader");
			}
		}
		// Reached only when every loader failed. The key argument is empty because no single key
		// was asked for.
		throw new MissingResourceException("MutliLocalBundle.getResourceBundle() All paths to load bundle failed",
				bundle_name, "");
	}
	
	protected static MultiLocaleBundle getSharedBundleIfExists( String bundle_name)
    {
        StaticFields sf = getStaticFields();
        return (MultiLocaleBundle) sf.shared_bundles.get( bundle_name );
    }
    
    protected static void putSharedBundle( String bundle_name, MultiLocaleBundle bund )
    {
        StaticFields sf = getStaticFields();
        // Replaces any existing entry for the name without checking it.
        sf.shared_bundles.put( bundle_name, bund );
    }
    
    /**
     * Add the given classloader to the list of classloaders to check when searching
     * for resources.
     */
    public static void setExtResourceClassloader(ClassLoader cl) {
    	// cl must be non-null, because getBundle rejects a null loader inside the loop with an
    	// exception that is not caught. Bundles already cached are not reloaded.
    	classLoaders.add(cl);
    }
}
