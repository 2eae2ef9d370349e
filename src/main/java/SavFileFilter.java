/*
 * Limits a Swing file chooser to folders and to files whose names end in a dot and the given
 * ending, listed under the given description.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

class SavFileFilter extends FileFilter {
	String ending;
	String description;

	public SavFileFilter(String ending, String description) {
		this.ending = ending;
		this.description = description;
	}

	// folders, and files with the ending
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().endsWith("." + ending);
	}

	public String getDescription() {
		return description;
	}
}
