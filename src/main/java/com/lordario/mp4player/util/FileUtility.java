package com.lordario.mp4player.util;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Vector;

public class FileUtility {


	/**
	 * Same result as listFiles, copied into an array in iteration order.
	 */
	public File[] listFilesAsArray(File directory,
	                               FilenameFilter[] filter, int recurse) {
		Collection<File> files = listFiles(directory, filter, recurse);

		File[] arr = new File[files.size()];
		return files.toArray(arr);
	}

	public Collection<File> listFiles(
			File directory, FilenameFilter[] filter, int recurse) {

		// List of files / directories
		Vector<File> files = new Vector<>();

		// Get files / directories in the directory
		File[] entries = directory.listFiles();

		// Go over entries
		if (entries != null) {
			for (File entry : entries) {

				// An entry is added once for each filter that accepts it, so overlapping filters
				// produce duplicates.
				for(FilenameFilter f:filter) {
					// If the filter accepts the file / directory,
					// add it to the list
					if (f.accept(directory, entry.getName())) {
						files.add(entry);
						Log.v("ImageViewFlipper", "Added: "  + entry.getName());
					}
				}

				// Recurse without limit when the depth is negative,
				// otherwise only into directories while depth remains
				if (recurse <= -1 || recurse > 0 && entry.isDirectory() ) {
					// Depth is lowered only for the recursive call and restored after it, so
					// sibling entries see the same depth.
					recurse--;
					files.addAll(
							listFiles(entry, filter, recurse));
					recurse++;
				}
			}
		}

		// Return collection of files
		return files;
	}
}
