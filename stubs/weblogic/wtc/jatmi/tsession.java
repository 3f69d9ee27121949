// Stand-in for the JATMI client session: it talks to stubs/standin/DomainServer over TCP, each request
// and each answer one serialized object; an Exception that comes back is thrown.
package weblogic.wtc.jatmi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class tsession {

	private final Socket socket;
	private final ObjectOutputStream out;
	private final ObjectInputStream in;
	private final int srvProtocol;

	public tsession(InetAddress address, int port) throws IOException {
		socket = new Socket(address, port);
		out = new ObjectOutputStream(socket.getOutputStream());
		in = new ObjectInputStream(socket.getInputStream());
		srvProtocol = in.readInt();
	}

	private Object call(Object... request) throws Exception {
		out.writeObject(request);
		out.reset();
		out.flush();
		Object answer = in.readObject();
		if (answer instanceof Exception) {
			throw (Exception) answer;
		}
		return answer;
	}

	public int getSrvProtocol() {
		return srvProtocol;
	}

	// 0 no authentication, 1 application password (TPSYSAUTH), 2 user authentication (TPAPPAUTH)
	public int tpchkauth() throws Exception {
		return (Integer) call("tpchkauth");
	}

	public void tpinit(TPINIT tpinfo) throws Exception {
		call("tpinit", tpinfo);
	}

	public Reply tpcall(String service, TypedFML32 data, int flags) throws Exception {
		// The flags argument is never sent and has no effect in this stub, whereas JATMI's tpcall
		// honours flags such as TPNOTRAN and TPNOTIME.
		return new Reply((TypedFML32) call("tpcall", service, data));
	}

	public void tpterm() throws Exception {
		call("tpterm");
		socket.close();
	}
}
