// Stand-in for the PC-sync relay server (host sync-service.example, TCP, SyncLogin.SERVER_PORT or SERVER_PORT2).
// Frames: F1 | type | payload length (uint16 LE) | payload | 00 | F2. For each client it sends
// START_SESSION_REQ (0x01, its time as yyyyMMddHHmmss), reads START_SESSION_RES (0xA1: device type,
// db version, GUID, ID and password each encrypted with the app's Crypto and zero-padded to 16, time
// difference) and checks the login against the accounts it holds: an unknown ID gets REBUFF_MSG (0x03)
// with code 1, a wrong password REBUFF_MSG with a message text. A good login waits for a second client
// of the same account (PEER_INFO_REQ 0x02 with type 0 = no peer yet); once two are there each gets
// 0x02 describing the other, and from then on every frame one sends is passed to the other. A third
// client of a busy account gets code 3. When one side leaves, the other is closed.
package hosts;

import com.weltelor.fpactivity.Crypto;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RelayServer {

    static final int START_SESSION_REQ = 0x01, PEER_INFO_REQ = 0x02, REBUFF_MSG = 0x03, START_SESSION_RES = 0xA1;

    /** One frame: its type and payload. */
    public static class Frame {
        public final int type;
        public final byte[] payload;

        public Frame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, Session> waiting = new HashMap<>();
    private final Map<String, Integer> paired = new HashMap<>();
    private ServerSocket server;

    public RelayServer account(String id, String password) {
        accounts.put(id, password);
        return this;
    }

    public RelayServer start(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> new Session(socket).run(), "relay-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "relay-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    public static Frame read(DataInputStream in) throws IOException {
        if (in.readUnsignedByte() != 0xF1)
            throw new IOException("frame does not start with F1");
        int type = in.readUnsignedByte();
        int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
        byte[] payload = new byte[length];
        in.readFully(payload);
        in.readUnsignedByte();
        if (in.readUnsignedByte() != 0xF2)
            throw new IOException("frame does not end with F2");
        return new Frame(type, payload);
    }

    public static void write(OutputStream out, int type, byte[] payload) throws IOException {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = (byte) 0xF1;
        frame[1] = (byte) type;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 4, payload.length);
        frame[frame.length - 1] = (byte) 0xF2;
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private class Session {
        final Socket socket;
        OutputStream out;
        byte[] info;
        volatile Session peer;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            String id = null;
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                write(out, START_SESSION_REQ, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).getBytes(StandardCharsets.US_ASCII));
                Frame login = read(in);
                if (login.type != START_SESSION_RES || login.payload.length != 75)
                    throw new IOException("expected START_SESSION_RES");
                byte[] p = login.payload;
                id = new String(Crypto.cryptoByte(2, Arrays.copyOfRange(p, 39, 55)), StandardCharsets.UTF_8);
                String password = new String(Crypto.cryptoByte(2, Arrays.copyOfRange(p, 55, 71)), StandardCharsets.UTF_8);
                // type, db version, GUID, then the time difference: the 0x02 payload that describes this client
                info = new byte[43];
                System.arraycopy(p, 0, info, 0, 39);
                System.arraycopy(p, 71, info, 39, 4);

                String refusal = null;
                int code = 0;
                Session other = null;
                synchronized (waiting) {
                    if (!accounts.containsKey(id))
                        code = 1;
                    else if (!accounts.get(id).equals(password))
                        refusal = id + ": 비밀번호가 맞지 않습니다.";
                    else if (paired.getOrDefault(id, 0) > 0)
                        code = 3;
                    else if ((other = waiting.remove(id)) == null)
                        waiting.put(id, this);
                    else
                        paired.put(id, 1);
                }
                if (code != 0 || refusal != null) {
                    write(out, REBUFF_MSG, refusal != null ? refusal.getBytes(StandardCharsets.UTF_8) : new byte[] { (byte) code });
                    id = null;
                    // the client closes the session itself; read what it still sends until then
                    while (in.read() != -1)
                        ;
                    return;
                }
                if (other == null) {
                    write(out, PEER_INFO_REQ, new byte[43]);
                } else {
                    peer = other;
                    other.peer = this;
                    write(out, PEER_INFO_REQ, other.info);
                    write(other.out, PEER_INFO_REQ, info);
                }
                while (true) {
                    Frame frame = read(in);
                    Session to = peer;
                    if (to != null)
                        write(to.out, frame.type, frame.payload);
                }
            } catch (EOFException e) {
                // the client left
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (id != null) {
                    synchronized (waiting) {
                        if (waiting.get(id) == this)
                            waiting.remove(id);
                        if (peer != null)
                            paired.remove(id);
                    }
                }
                close(socket);
                Session to = peer;
                if (to != null)
                    close(to.socket);
            }
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
