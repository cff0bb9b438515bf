/*
 * Supplies the Japanese texts for the SLP preferences tab as a ListResourceBundle: titles, labels,
 * button texts, accessibility descriptions and input or communication error messages, each looked
 * up by a fixed key. The _ja suffix makes ResourceBundle.getBundle pick this class for Japanese
 * locales, so a loader such as MultiLocaleBundle gets it by the shared base name.
 */
package com.syrerio.twg.engine.slp;

import java.util.ListResourceBundle;

public class slpConfigNLS_ja extends ListResourceBundle {

    /**
     * ListResourceBundle calls this on the first lookup and builds its key table from the array,
     * so the array is read rather than copied by callers here.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row is a key and its text. Keys must match exactly, including case, and their order
     * does not matter. A key missing here falls through to whatever parent bundle getBundle links
     * in.
     */
    private static final Object[][] contents = {
        { "slpScopesPanelAccessibleDesc", "ディスカバリー中に検索する SLP スコープ" },
        { "slpDiscMaxTimeTextAccessibleDesc", "ディスカバリーを待機する最大時間 (秒)" },
        { "slpScopesRemoveButtonAccessibleDesc", "SLP スコープの除去" },
        {"BadScopeStringMessage", "無効または重複する範囲が入力されました。 詳しくは SLP 管理者にお問い合わせください。"},
        {"PredefinedDALabel", "事前定義ディレクトリー・エージェント・サーバー"},
        {"DiscoveryMaxtimeLabel", "最大待ち時間 (秒):"},
        {"slpAdd", "追加"},
        {"SLPInfoTitle", "SLP 設定が保存されました"},
        {"DiscoveryBroadcastCheckbox", "ブロードキャストの使用"},
        {"DiscoveryLabel", "ディスカバリー"},
        {"AddScopeTitle", "スコープの追加"},
        {"SLPConfirmEntryMade", "SLP 設定は正常に保存されました。"},
        {"slpDiscBroadcastCBAccessibleDesc", "ディスカバリーにブロードキャストを使用"},
        {"DiscoveryMulticastCheckbox", "マルチキャストの使用"},
        {"slpScopesAddButtonAccessibleDesc", "SLP スコープの追加"},
        {"slpPredefinedDAPanelAccessibleDesc", "ディスカバリー中に検索するディレクトリー・エージェント・サーバーのリスト"},
        {"BadDAStringMessage", "無効または重複するディレクトリー・エージェント名が入力されました。 DA 名は、重複しない有効なホスト名または IP アドレスでなければなりません。"},
        {"SLPPreferencesTitle", "SLP プリファレンス"},
        {"slpDAAddButtonAccessibleDesc", "新規ディレクトリー・エージェントの追加"},
        {"SLPCommunicationErrorTitle", "通信エラー"},
        {"slpDARemoveButtonAccessibleDesc", "ディレクトリー・エージェントの除去"},
        {"slpDiscoveryPanelAccessibleDesc", "ディスカバリー・オプション"},
        {"InputErrorTitle", "無効な入力"},
        {"SLPPreferencesToolTip", "このタブは、SLP ディスカバリー・プリファレンスの設定に使用します。"},
        {"ScopesLabel", "SLP スコープ"},
        {"AddDATitle", "ディレクトリー・エージェントの追加"},
        {"slpDiscMulticastCBAccessibleDesc", "ディスカバリーにマルチキャストを使用"},
        {"AddDAMessage", "ディスカバリーに使用するディレクトリー・エージェントを入力してください:"},
        {"SLPCommunicationErrorMessage", "設定をサーバーに保管するときに、通信エラーがありました。 設定は保存されていません。"},
        {"DEFAULT", "デフォルト"},
        {"slpRemove", "除去"},
        {"AddScopeMessage", "検出する範囲を入力してください:"}
    };
}
