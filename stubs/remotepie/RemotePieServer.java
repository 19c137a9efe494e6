/*
 * Stand-in for the "remotepie" PHP scripts of the job editor's web server (the code base handed to
 * RemoteUtils.setRemote, by default http://remote.example/Projects/JMv3/includes/remotepie/), which are not part
 * of this project. It answers the scripts as RemoteUtils, RemoteFile, RemoteFileSystemView, T3ModuleLocation and
 * P4ModuleLocation call them, from the files of a local folder that stands for the server's "/", on 127.0.0.1.
 *
 * Start: java -cp target/tango-tools.jar remotepie.RemotePieServer FOLDER [PORT]
 * It prints the code base to hand to RemoteUtils.setRemote, e.g. http://127.0.0.1:8123/
 */
package remotepie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RemotePieServer implements HttpHandler {
    private final File root;
    private final HttpServer server;

    /**
     * Starts serving the folder on 127.0.0.1 at the port (0 for any free one).
     */
    public RemotePieServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The code base for RemoteUtils.setRemote. */
    public URL getCodeBase() throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: RemotePieServer FOLDER [PORT]");
            System.exit(2);
        }
        RemotePieServer s = new RemotePieServer(new File(args[0]).getAbsoluteFile(), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + s.root + " as " + s.getCodeBase());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String script = ex.getRequestURI().getPath();
            script = script.substring(script.lastIndexOf('/') + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (script.equals("jm_get_file.php")) {
                File f = file(q.get("f"));
                if (f.isFile())
                    reply(ex, 200, Files.readAllBytes(f.toPath()));
                else
                    reply(ex, 404, "FILE NOT FOUND!");
            } else if (script.equals("jm_file_exists.php")) {
                reply(ex, 200, file(q.get("f")).exists() ? "yes" : "no");
            } else if (script.equals("jm_dir_test.php")) {
                reply(ex, 200, file(q.get("dir")).isDirectory() ? "yes" : "no");
            } else if (script.equals("jm_file_mtime.php")) {
                reply(ex, 200, String.valueOf(file(q.get("f")).lastModified()));
            } else if (script.equals("jm_dir_list.php")) {
                StringBuilder out = new StringBuilder();
                File[] files = file(q.get("dir")).listFiles();
                if (files != null)
                    for (File f : files)
                        out.append(f.isDirectory() ? "D " : "F ").append(f.getName()).append(' ').append(f.length())
                                .append(' ').append(f.lastModified() / 1000).append('\n');
                reply(ex, 200, out.toString());
            } else if (script.equals("jm_scanid.php")) {
                reply(ex, 200, scanId(q.get("path")));
            } else if (script.equals("jm_file_upload.php")) {
                File f = file(q.get("file"));
                f.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(f);
                os.write(uploadedFile(ex));
                os.close();
                reply(ex, 200, "OK");
            } else if (script.equals("exec_script.php")) {
                // like PHP's shell_exec: the script's standard output, whatever its exit status; the script's
                // arguments come in order as repeated arg= values
                List<String> command = new ArrayList<String>();
                command.add(q.get("script"));
                for (String kv : ex.getRequestURI().getRawQuery().split("&"))
                    if (kv.startsWith("arg="))
                        command.add(URLDecoder.decode(kv.substring(4), "UTF-8"));
                Process p = new ProcessBuilder(command).directory(root)
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                reply(ex, 200, readAll(p.getInputStream()));
                p.waitFor();
            } else {
                reply(ex, 404, "No such script " + script);
            }
        } catch (Exception e) {
            reply(ex, 500, e.toString());
        }
    }

    /** Full paths of the .id files under path: PATH/x.id, and PATH/module/version/module.id. */
    private String scanId(String path) {
        File base = file(path);
        if (!base.isDirectory())
            return path + " does NOT exist!\n";
        StringBuilder out = new StringBuilder();
        File[] entries = base.listFiles();
        for (File e : entries) {
            if (e.isFile() && e.getName().endsWith(".id"))
                out.append(path).append('/').append(e.getName()).append('\n');
            File[] versions = e.listFiles();
            if (versions != null)
                for (File v : versions)
                    if (new File(v, e.getName() + ".id").isFile())
                        out.append(path).append('/').append(e.getName()).append('/').append(v.getName()).append('/')
                                .append(e.getName()).append(".id\n");
        }
        return out.toString();
    }

    /** The content of the part named "userfile" of a multipart/form-data body. */
    private static byte[] uploadedFile(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String body = new String(readAll(ex.getRequestBody()), "ISO-8859-1");
        for (String part : body.split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("name=\"userfile\""))
                return part.substring(end + 4, part.length() - 2).getBytes("ISO-8859-1");
        }
        throw new IOException("no userfile part");
    }

    private File file(String path) {
        return new File(root, path);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0)
                    q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        reply(ex, status, text.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
