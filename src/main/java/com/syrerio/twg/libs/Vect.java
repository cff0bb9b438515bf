package com.syrerio.twg.libs;

import java.util.Vector;

/**
 * The vector that ServiceThread keeps its debug object stack and its debug lines in.
 */
public class Vect extends Vector<Object> {
}
