// Stand-in for the JATMI reply of a tpcall.
package weblogic.wtc.jatmi;

public class Reply {

	private final TypedFML32 replyBuffer;

	public Reply(TypedFML32 replyBuffer) {
		this.replyBuffer = replyBuffer;
	}

	public TypedFML32 getReplyBuffer() {
		return replyBuffer;
	}
}
