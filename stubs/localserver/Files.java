/*
 * Local stand-in for the upload CDN: files uploaded to the local server (avatars, Qiniu uploads) are kept in memory
 * and served back by GET under /localfiles/<id>/<name>.
 */
package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

public final class Files implements LocalServer.Route {

    static final String PREFIX = "/localfiles/";

    public static final class File {
        public final long id;
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        File(long id, String name, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, File> files = new ConcurrentHashMap<>();

    /** Stores a file and returns its full URL on the local server. */
    public String put(byte[] bytes, String contentType, String name) {
        return url(store(bytes, contentType, name));
    }

    public File store(byte[] bytes, String contentType, String name) {
        long id = nextId.getAndIncrement();
        String safeName = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(id, safeName, contentType == null ? "application/octet-stream" : contentType, bytes);
        files.put(id, file);
        return file;
    }

    public String url(File file) {
        return LocalServer.get().url() + PREFIX + file.id + "/" + file.name;
    }

    /** The file a local URL names, or null. */
    public File get(String url) {
        int at = url == null ? -1 : url.indexOf(PREFIX);
        if (at < 0) {
            return null;
        }
        String rest = url.substring(at + PREFIX.length());
        int slash = rest.indexOf('/');
        return files.get(AccountRoutes.parseLong(slash < 0 ? rest : rest.substring(0, slash)));
    }

    public int count() {
        return files.size();
    }

    @Override
    public Reply handle(Request request) {
        File file = get(request.path);
        if (file == null) {
            return Reply.notFound(request.path);
        }
        return new Reply(200, file.contentType, file.bytes);
    }
}
