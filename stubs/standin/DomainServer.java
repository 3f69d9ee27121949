// Stand-in for the transaction-monitor domain: serves tpchkauth, tpinit, tpterm and the .TMIB admin service
// to the JATMI client stand-in over TCP on loopback, every answer computed from a MIB file.
// Usage: DomainServer PORT MIBFILE. The MIB file holds the settings "protocol N", "security 0|1|2",
// "apppassword P", "user NAME PASSWORD" and "pagesize N", then one line per entry: CLASS FIELDID=VALUE ...
package standin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weblogic.wtc.jatmi.TPINIT;
import weblogic.wtc.jatmi.TypedFML32;

public class DomainServer {

	// .TMIB request fields, and the counters of a reply
	static final int CLASS = 167778162, OPERATION = 167778172, CURSOR = 167778164;
	static final int OCCURS = 33560443, MORE = 33560442, ERROR = 33560438;

	private final Map<String, String> settings = new HashMap<>();
	private final Map<String, String> users = new HashMap<>();
	private final List<Map<Integer, String>> entries = new ArrayList<>();

	DomainServer(Path mibFile) throws IOException {
		for (String line : Files.readAllLines(mibFile)) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			} else if (words[0].equals("user")) {
				users.put(words[1], words[2]);
			} else if (words.length == 2 && !words[1].contains("=")) {
				settings.put(words[0], words[1]);
			} else {
				Map<Integer, String> entry = new HashMap<>();
				entry.put(CLASS, words[0]);
				for (int i = 1; i < words.length; i++) {
					String[] pair = words[i].split("=", 2);
					entry.put(Integer.valueOf(pair[0]), pair[1]);
				}
				entries.add(entry);
			}
		}
	}

	private int setting(String name) {
		return Integer.parseInt(settings.get(name));
	}

	// Level 1 needs the application password, level 2 the user's own password too
	private boolean admits(TPINIT t) {
		int security = setting("security");
		return security == 0 || t != null && t.passwd != null && t.passwd.equals(settings.get("apppassword"))
				&& (security == 1 || t.userpassword != null && t.userpassword.equals(users.get(t.usrname)));
	}

	private void serve(Socket socket) {
		try (socket) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeInt(setting("protocol"));
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			boolean joined = false;
			while (true) {
				Object[] request = (Object[]) in.readObject();
				Object answer = Boolean.TRUE;
				if (request[0].equals("tpchkauth")) {
					answer = setting("security");
				} else if (request[0].equals("tpinit")) {
					joined = admits((TPINIT) request[1]);
					if (!joined) {
						answer = new Exception("TPEPERM: the domain refused these credentials");
					}
				} else if (request[0].equals("tpterm")) {
					joined = false;
				} else if (!joined) {
					answer = new Exception("TPEPROTO: tpcall before tpinit");
				} else if (!request[1].equals(".TMIB")) {
					answer = new Exception("TPENOENT: no service " + request[1]);
				} else {
					answer = tmib((TypedFML32) request[2]);
				}
				out.writeObject(answer);
				out.reset();
				out.flush();
			}
		} catch (IOException | ClassNotFoundException e) {
			// the client has left
		}
	}

	// Every request field but the operation and the cursor filters the entries; a page holds at most pagesize
	private TypedFML32 tmib(TypedFML32 request) {
		List<Map<Integer, String>> found = new ArrayList<>();
		for (Map<Integer, String> entry : entries) {
			boolean matches = true;
			for (int id : request.fieldIds()) {
				if (id != OPERATION && id != CURSOR && !request.Fget(id, 0).equals(entry.get(id))) {
					matches = false;
				}
			}
			if (matches) {
				found.add(entry);
			}
		}
		int first = request.Fget(OPERATION, 0).equals("GETNEXT") ? Integer.parseInt((String) request.Fget(CURSOR, 0)) : 0;
		int count = Math.max(0, Math.min(setting("pagesize"), found.size() - first));
		int more = Math.max(0, found.size() - first - count);
		TypedFML32 reply = new TypedFML32();
		for (int k = 0; k < count; k++) {
			for (Map.Entry<Integer, String> field : found.get(first + k).entrySet()) {
				reply.Fchg(field.getKey(), k, field.getValue());
			}
		}
		reply.Fchg(OCCURS, 0, count);
		reply.Fchg(MORE, 0, more);
		reply.Fchg(ERROR, 0, 0);
		if (more > 0) {
			reply.Fchg(CURSOR, 0, String.valueOf(first + count));
		}
		return reply;
	}

	public static void main(String[] args) throws IOException {
		DomainServer server = new DomainServer(Path.of(args[1]));
		ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try {
					Socket socket = listener.accept();
					new Thread(() -> server.serve(socket)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
	}
}
