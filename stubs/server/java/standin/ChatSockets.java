/*
 * One daemon thread accepts loopback connections and starts one more daemon thread for each
 * socket. serve does the handshake, adds the socket to its room in the shared concurrent map, and
 * reads frames until a close or the end of the stream, then removes it. push and close run on
 * other threads, so each room holds a copy-on-write list, and write locks a socket while it sends
 * one whole message.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live chat rooms' web socket of the stand-in backend (RFC 6455, text frames): the JDK's
 * HttpServer can't hand over a connection, so a plain server socket beside it takes
 * ws://127.0.0.1:{port}/chat/{liveId} and {@link #push}es each message of a room to the room's
 * sockets. What a client sends is read only to answer its close.
 */
final class ChatSockets {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final Map<String, List<Socket>> rooms = new ConcurrentHashMap<>();

    ChatSockets(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "chat-sockets");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
            for (List<Socket> sockets : rooms.values()) {
                for (Socket socket : sockets) socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    int connections(String room) {
        return rooms.getOrDefault(room, List.of()).size();
    }

    /** Sends text to every socket open on the room. */
    void push(String room, String text) {
        for (Socket socket : rooms.getOrDefault(room, List.of())) {
            try {
                send(socket, 0x81, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                rooms.get(room).remove(socket);
            }
        }
    }

    /** The handshake, then the client's frames until it closes. */
    private void serve(Socket socket) {
        String room = null;
        try (socket) {
            InputStream in = socket.getInputStream();
            String[] head = readHead(in).split("\r\n");
            String path = head[0].split(" ")[1];
            String key = null;
            for (String line : head) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            if (!path.startsWith("/chat/") || key == null) {
                write(socket, "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            write(socket, ("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            room = path.substring("/chat/".length());
            rooms.computeIfAbsent(room, r -> new CopyOnWriteArrayList<>()).add(socket);
            while (true) {
                int opcode = in.read();
                if (opcode < 0) break;
                int second = in.read();
                long length = second & 0x7f;
                int lengthBytes = length == 126 ? 2 : length == 127 ? 8 : 0;
                if (lengthBytes > 0) length = 0;
                for (int i = 0; i < lengthBytes; i++) length = (length << 8) | in.read();
                in.readNBytes(((second & 0x80) != 0 ? 4 : 0) + (int) length);
                // Only a close frame gets an answer; a ping is read and dropped with no pong,
                // unlike RFC 6455, which requires a server to answer a ping with a pong.
                if ((opcode & 0x0f) == 8) {
                    send(socket, 0x88, new byte[0]);
                    break;
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // the connection is gone
        } finally {
            if (room != null) rooms.get(room).remove(socket);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) throw new IOException("closed before the end of the request");
            head.write(b);
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    /** One unmasked frame of the opcode (first byte, FIN set) and payload. */
    private static void send(Socket socket, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) frame.write((int) ((long) payload.length >> (8 * i)));
        }
        frame.write(payload);
        write(socket, frame.toByteArray());
    }

    private static void write(Socket socket, byte[] bytes) throws IOException {
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
        }
    }
}
