// Stand-in for the JATMI TPINIT buffer: the credentials a client joins the domain with.
package weblogic.wtc.jatmi;

import java.io.Serializable;

public class TPINIT implements Serializable {

	public String usrname;
	public String cltname;
	public String passwd;
	public String grpname;
	public int flags;
	public String userpassword;

	public TPINIT(String usrname, String cltname, String passwd, String grpname, int flags) {
		this.usrname = usrname;
		this.cltname = cltname;
		this.passwd = passwd;
		this.grpname = grpname;
		this.flags = flags;
	}

	public TPINIT(String usrname, String cltname, String passwd, String grpname, int flags, String userpassword) {
		this(usrname, cltname, passwd, grpname, flags);
		this.userpassword = userpassword;
	}
}
