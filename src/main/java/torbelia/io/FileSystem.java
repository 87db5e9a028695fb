/*
 * Lists the direct children of the path given at construction, sorting them into directories and
 * regular files, and returns both as a two-element Vector; main prints a sample listing with each
 * entry's size and modification date.
 */
package torbelia.io;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class FileSystem {

	private String path = "";

	public FileSystem(String path) {
		this.path = path;

	}

	public static void main(String[] args) {

		String path = "/bea";
		System.out.println("#" + path.substring(0, path.lastIndexOf("/"))
				+ "#");

		FileSystem fileSystem = new FileSystem("c:/");
		Vector vResp = fileSystem.listar();

		// Index 0 holds the directories and index 1 the files, the order in which listar adds
		// them.
		Vector vDir = (Vector) vResp.elementAt(0);
		Vector vFiles = (Vector) vResp.elementAt(1);

		for (int i = 0; i < vDir.size(); i++) {
			File f = (File) vDir.elementAt(i);
			System.out.println(f.getName() + "\t" + f.length() + "\t"
					+ new Date(f.lastModified()));

		}

		for (int i = 0; i < vFiles.size(); i++) {
			File f = (File) vFiles.elementAt(i);
			System.out.println("./" + f.getName() + "\t" + f.length() + "\t"
					+ new Date(f.lastModified()));

		}

	}

	public Vector listar() {

		File f = new File(path);
		// listFiles returns null when the path is not a readable directory; both lists are then
		// empty.
		File[] fa = f.listFiles();
		if (fa == null) {
			fa = new File[0];
		}

		Vector vDir = new Vector();
		Vector vFiles = new Vector();

		for (int i = 0; i < fa.length; i++) {
			// The two checks are separate, so an entry that is neither a directory nor a file goes
			// into neither list.
			if (fa[i].isDirectory())
				vDir.addElement(fa[i]);

			if (fa[i].isFile())
				vFiles.addElement(fa[i]);

		}

		Vector vResp = new Vector();
		vResp.add(vDir);
		vResp.add(vFiles);

		return vResp;

	}
}
