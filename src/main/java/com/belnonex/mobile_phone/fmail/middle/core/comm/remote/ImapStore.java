package com.belnonex.mobile_phone.fmail.middle.core.comm.remote;

import android.content.Context;

import com.belnonex.mobile_phone.fmail.middle.core.charset.CodecUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.Pop3Store;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.store.response.ImapResponse;
import com.belnonex.mobile_phone.fmail.middle.core.comm.mail.transport.SmtpConnection;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Server;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The receiving mail store of one account: an IMAP server, or a POP3 server through Pop3Store.
 * Stores are cached by URI; connections are pooled.
 */
public class ImapStore {

    /**
     * Keyed by the full URI string, so the same account with changed settings gets a new entry;
     * reached only from the static synchronized methods.
     */
    private static final HashMap<String, ImapStore> storeCache = new HashMap<String, ImapStore>();

    protected final Context context;
    protected final long accountId;
    protected final String uri;
    protected final String host;
    protected final int port;
    /**
     * 1 for a "+ssl" scheme, 3 for "+tls", 0 otherwise; a saved setting of 2 comes back as 3 after
     * a round trip through getStoreUri.
     */
    protected final int security;
    protected final String username;
    protected final String password;
    protected final int authentication;
    protected final boolean loginFlag;
    // 個人名前空間(フォルダ名の接頭辞)
    String pathPrefix;
    /**
     * Stays "/" unless the NAMESPACE reply gives a non-empty separator.
     */
    String pathSeparator = "/";
    /**
     * Set before NAMESPACE is sent, so the query is made at most once per store even if it fails.
     */
    private boolean namespaceChecked;
    /**
     * Volatile because cancel may run on a different thread from the one that polls isCanceled.
     */
    private volatile boolean canceled;

    /**
     * Guarded by its own monitor; holds idle connections only, and borrowed ones are removed until
     * poolConnection returns them.
     */
    private final LinkedList<ImapConnection> connectionPool = new LinkedList<ImapConnection>();

    protected ImapStore(String uri, Context context, long accountId) throws CommException {
        this.uri = uri;
        this.context = context;
        this.accountId = accountId;
        URI u;
        try {
            u = new URI(uri);
        } catch (URISyntaxException e) {
            throw new CommException(104, "Invalid store URI", e);
        }
        String scheme = u.getScheme();
        if (scheme.endsWith("+ssl")) {
            security = 1;
        } else if (scheme.endsWith("+tls")) {
            security = 3;
        } else {
            security = 0;
        }
        host = u.getHost();
        // java.net.URI returns -1 when the URI names no port, which matches the -1 getStoreUri
        // writes for an unparsable port number.
        port = u.getPort();
        // user:password:authentication:loginFlag
        String userInfo = u.getRawUserInfo();
        int first = userInfo.indexOf(':');
        int last = userInfo.lastIndexOf(':');
        // The password is taken between the first colon and the second-to-last one, so it may
        // itself contain colons. For "user:p:w:2:false", first=4, beforeLast=8 and last=10, giving
        // password "p:w", authentication 2 and loginFlag false.
        int beforeLast = userInfo.lastIndexOf(':', last - 1);
        username = decode(userInfo.substring(0, first));
        password = decode(userInfo.substring(first + 1, beforeLast));
        authentication = Integer.parseInt(userInfo.substring(beforeLast + 1, last));
        loginFlag = Boolean.parseBoolean(userInfo.substring(last + 1));
        String path = u.getPath();
        // A path of just "/" leaves pathPrefix null, so onConnected may still fill it from
        // NAMESPACE; "/INBOX." gives "INBOX.".
        if (path != null && path.length() > 1) {
            pathPrefix = path.substring(1);
        }
    }

    private static String decode(String s) {
        try {
            // A literal '+' is escaped first because URLDecoder would otherwise turn it into a
            // space; on a decoding error the raw text is returned unchanged.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * URIに対応するストアを返す(キャッシュする). "pop3" URIs give a Pop3Store.
     */
    public static synchronized ImapStore getInstance(String uri, Context context, long accountId)
            throws CommException {
        if (uri == null) {
            throw new CommException(104, "No store URI");
        }
        ImapStore store = storeCache.get(uri);
        if (store == null) {
            if (uri.startsWith("pop3")) {
                // The cached value is typed ImapStore, so a POP3 store is returned through the
                // same type.
                store = new Pop3Store(uri, context, accountId);
            } else {
                store = new ImapStore(uri, context, accountId);
            }
            storeCache.put(uri, store);
        }
        return store;
    }

    /**
     * 受信サーバ設定のストアURI. User name and password are stored encrypted.
     */
    public static String getStoreUri(Server server) {
        return getStoreUri(server, true);
    }

    /**
     * @param encrypted true: the server's user name and password are stored encrypted
     */
    public static String getStoreUri(Server server, boolean encrypted) {
        String scheme = server.protocol == 0 ? "pop3" : "imap";
        if (server.security == 1) {
            scheme += "+ssl";
        } else if (server.security == 2 || server.security == 3) {
            scheme += "+tls";
        }
        String user = encrypted ? CodecUtils.decryptString(server.userName) : server.userName;
        String pass = encrypted ? CodecUtils.decryptString(server.password) : server.password;
        int port;
        try {
            port = Integer.parseInt(server.portNumber);
        } catch (NumberFormatException e) {
            port = -1;
        }
        // An empty or null prefix gives no path, so the parsed store leaves pathPrefix null.
        String path = (server.prefix == null || server.prefix.length() == 0) ? null : "/" + server.prefix;
        return new AccountUriInfo(scheme, user, pass, server.authentication, server.useLogin,
                server.serverName, port, path, null, null).toUri();
    }

    /**
     * アカウントのストアをキャッシュから外し、接続を閉じる.
     */
    public static synchronized void releaseFromStoreCache(long accountId) {
        // The iterator's remove is used because removing through the map while looping over its
        // values would fail.
        Iterator<ImapStore> it = storeCache.values().iterator();
        while (it.hasNext()) {
            ImapStore store = it.next();
            if (store.accountId == accountId) {
                it.remove();
                store.closeConnections();
            }
        }
    }

    public static synchronized void releaseFromStoreCache(ImapStore store) {
        // Removes one cache entry holding this store and closes its idle connections even if no
        // entry matched.
        storeCache.values().remove(store);
        store.closeConnections();
    }

    protected void closeConnections() {
        synchronized (connectionPool) {
            for (ImapConnection connection : connectionPool) {
                connection.close();
            }
            connectionPool.clear();
        }
    }

    SmtpConnection createTransport() {
        // The SMTP connection uses the host, port and security parsed from this store's URI.
        return new SmtpConnection(context, host, port, security);
    }

    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }

    int getAuthentication() {
        return authentication;
    }

    public long getAccountId() {
        return accountId;
    }

    public Context getContext() {
        return context;
    }

    public ImapFolder getFolder(String name) throws CommException {
        return new ImapFolder(this, name);
    }

    /**
     * 個人名前空間のフォルダ一覧 (LIST). \Noselect folders are left out.
     */
    public ImapFolder[] getPersonalNamespaces() throws CommException {
        ImapConnection connection = getConnection();
        try {
            String prefix = pathPrefix == null ? "" : pathPrefix;
            List<ImapResponse> responses = connection.executeSimpleCommand(
                    String.format("LIST \"\" \"%s*\"", encodeFolderName(prefix)));
            ArrayList<ImapFolder> folders = new ArrayList<ImapFolder>();
            for (ImapResponse response : responses) {
                if (!response.matchesAt(0, "LIST")) {
                    continue;
                }
                if (response.getList(1).containsValue("\\Noselect")
                        || response.getList(1).containsValue("\\NoSelect")) {
                    continue;
                }
                // In a LIST reply, element 0 is the keyword, 1 the attribute list, 2 the delimiter
                // and 3 the mailbox name.
                String name = decodeFolderName(response.getAtom(3).getString());
                folders.add(getFolder(name));
            }
            return folders.toArray(new ImapFolder[folders.size()]);
        } finally {
            connection.destroyResponses();
            poolConnection(connection);
        }
    }

    /**
     * 接続済みの接続を返す(プールになければ新規に接続する).
     */
    public ImapConnection getConnection() throws CommException {
        ImapConnection connection = null;
        synchronized (connectionPool) {
            // Pooled connections whose transport has closed are removed and discarded; the loop
            // stops at the first open one.
            while (!connectionPool.isEmpty()) {
                ImapConnection pooled = connectionPool.removeFirst();
                if (pooled.isTransportOpen()) {
                    connection = pooled;
                    break;
                }
            }
        }
        if (connection == null) {
            connection = new ImapConnection(this);
        }
        // Called on reused and new connections alike, so callers always get a connection that has
        // gone through open().
        connection.open();
        return connection;
    }

    public void poolConnection(ImapConnection connection) {
        // A null or closed connection is simply dropped; its responses are cleared before it is
        // put in the pool.
        if (connection != null && connection.isTransportOpen()) {
            connection.destroyResponses();
            synchronized (connectionPool) {
                connectionPool.add(connection);
            }
        }
    }

    /**
     * On each new session: NAMESPACE gives the personal prefix when the settings name none.
     */
    void onConnected(ImapConnection connection) throws CommException {
        if (namespaceChecked) {
            return;
        }
        namespaceChecked = true;
        // A prefix from the settings takes priority, and NAMESPACE is asked only when the server
        // lists that capability.
        if (pathPrefix == null && connection.hasCapability("NAMESPACE")) {
            for (ImapResponse response : connection.executeSimpleCommand("NAMESPACE")) {
                if (response.matchesAt(0, "NAMESPACE")) {
                    // * NAMESPACE (("INBOX." ".")) NIL NIL
                    String prefix = response.getList(1).getList(0).getAtom(0).getString();
                    String separator = response.getList(1).getList(0).getAtom(1).getString();
                    if (prefix != null && prefix.length() > 0) {
                        pathPrefix = prefix;
                    }
                    if (separator != null && separator.length() > 0) {
                        pathSeparator = separator;
                    }
                }
            }
            connection.destroyResponses();
        }
    }

    public void cancel() {
        canceled = true;
        // Reaches only connections idle in the pool; borrowed ones see the canceled flag through
        // isCanceled.
        synchronized (connectionPool) {
            for (ImapConnection connection : connectionPool) {
                connection.cancel();
            }
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * フォルダ名を修正UTF-7 (RFC 3501 5.1.3) にする.
     */
    public static String encodeFolderName(String name) {
        StringBuilder sb = new StringBuilder();
        StringBuilder pending = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Printable ASCII is copied as is, except '&', which becomes "&-", so "a&b" encodes as
            // "a&-b"; other characters are buffered until the next printable one or the end.
            if (c >= 0x20 && c <= 0x7e) {
                flushUtf7(sb, pending);
                sb.append(c == '&' ? "&-" : String.valueOf(c));
            } else {
                pending.append(c);
            }
        }
        flushUtf7(sb, pending);
        return sb.toString();
    }

    private static void flushUtf7(StringBuilder sb, StringBuilder pending) {
        if (pending.length() == 0) {
            return;
        }
        byte[] utf16 = pending.toString().getBytes(StandardCharsets.UTF_16BE);
        // Unpadded Base64 of UTF-16BE: two non-ASCII characters give four bytes and six Base64
        // characters, written between '&' and '-', with '/' replaced by ','.
        String b64 = android.util.Base64.encodeToString(utf16, android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        sb.append('&').append(b64.replace('/', ',')).append('-');
        pending.setLength(0);
    }

    /**
     * 修正UTF-7のフォルダ名を戻す.
     */
    public static String decodeFolderName(String name) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            int end;
            // A '&' with no later '-' fails the test, since indexOf returns -1, and is copied
            // literally; "&-" becomes a single '&'.
            if (c == '&' && (end = name.indexOf('-', i)) > i) {
                if (end == i + 1) {
                    sb.append('&');
                } else {
                    // Undoes the ',' substitution before decoding the UTF-16BE bytes.
                    byte[] utf16 = android.util.Base64.decode(name.substring(i + 1, end).replace(',', '/'),
                            android.util.Base64.NO_WRAP);
                    sb.append(StandardCharsets.UTF_16BE.decode(ByteBuffer.wrap(utf16)));
                }
                i = end + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
