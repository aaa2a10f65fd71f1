/*
 * Bound Service that performs file operations under one base directory chosen in onCreate:
 * app-specific external storage, or internal files storage when that is null. onBind returns a
 * FileServiceBinder built around this instance. Each public handler reads its arguments from a
 * request Parcel in fixed order and writes a status header plus result, or an exception, into the
 * reply. Incoming paths are appended straight to _basePath, and listings cut that prefix off
 * again, so paths crossing the binder are base-relative.
 */
package com.welmedex.fileservice.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FileService extends Service {

	private static final String TAG = "FileService";

	private String _basePath;
	private IBinder _binder;

	@Override
	public void onCreate() {
		super.onCreate();

		File path = getExternalFilesDir(null);
		if(path == null) path = getFilesDir();
		_basePath = path.getPath();

		_binder = new FileServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public IBinder onBind(Intent intent) {
		return _binder;
	}

	private String GetFullPath(Parcel data) {
		String path = data.readString();
		return _basePath + path;
	}

	public void IsValid(Parcel data, Parcel reply) {
		if(_basePath != null) reply.writeByte((byte)1);
		else reply.writeByte((byte)0);
	}

	/**
	 * Plain concatenation with no separator: base /data/files plus /docs/a.txt gives
	 * /data/files/docs/a.txt, but docs/a.txt would give /data/filesdocs/a.txt.
	 */
	private File GetFile(Parcel data) {
		String path = data.readString();
		return new File(_basePath + path);
	}

	/**
	 * The open throws FileNotFoundException before anything is written, leaving the reply clean
	 * for writeException; the status header precedes the descriptor because the reader calls
	 * readException first.
	 */
	private void WriteDescriptor(File file, Parcel reply) throws FileNotFoundException {
		ParcelFileDescriptor value = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
		reply.writeNoException();
		value.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public void FileExists(Parcel data, Parcel reply) {
		File file = GetFile(data);
		reply.writeInt(file.exists()? 1 : 0);
	}

	public void FileOpen(Parcel data, Parcel reply) {
		try {
			File file = GetFile(data);
			WriteDescriptor(file, reply);
		}catch (IOException e) {
			reply.writeException(e);
		}
	}

	public void FileCreate(Parcel data, Parcel reply) {
		try {
			File file = GetFile(data);
			// The createNewFile result is ignored, so an existing file is simply opened; only a
			// directory is rejected.
			if (file.isDirectory()) throw new IOException("Path is directory!");
			file.createNewFile();
			WriteDescriptor(file, reply);

		} catch(IOException e) {
			reply.writeException(e);
		}
	}

	public void FileDelete(Parcel data, Parcel reply) {
		try {
			File file = GetFile(data);
			// A missing path counts as already deleted and is reported as success.
			if(file.exists()) {
				if(file.isDirectory()) {
					try {
						deleteDirectoryRecursion(file);
						reply.writeNoException();
					} catch (IOException e) {
						reply.writeException(e);
					}
				} else {
					if (!file.delete()) throw new IOException("Failed to delete " + file);
					reply.writeNoException();
				}
			} else {
				reply.writeNoException();
			}
		}catch (Exception e) {
			reply.writeException(e);
		}
	}

	private void GetFiles(File parent, FileFilter filter, ArrayList<String> list) {
		File[] lst = parent.listFiles();
		if (lst == null) return;
		for (File file : lst) {
			if(!file.isDirectory()) {
				// The filter is tested only on files, and every subdirectory is descended; with
				// base /b, /b/x/y.txt is listed as /x/y.txt.
				if (filter == null || filter.accept(file)) list.add(file.toString().substring(_basePath.length()));
			}
			else GetFiles(file, filter, list);
		}
	}

	public void ListFiles(Parcel data, Parcel reply) {
		try {
			File path = GetFile(data);
			ArrayList<String> lst = new ArrayList<>();

			if(!path.isDirectory()) throw new IOException(path.getPath() + " is not directory");
			boolean recursion = data.readInt() != 0;
			String filter = data.readString();
			FileFilter fileFilter = null;
			// Matches by name suffix, so ".txt" keeps a.txt; ListDirectories matches a substring
			// instead.
			if (filter != null) fileFilter = file -> file.getName().endsWith(filter);

			if (recursion) {
				GetFiles(path, fileFilter, lst);
			} else {
				for(File file : path.listFiles(fileFilter)) {
					if (file.isFile()) lst.add(file.toString().substring(_basePath.length()));
				}
			}

			reply.writeNoException();
			reply.writeStringList(lst);
		}catch (Exception e) {
			reply.writeException(e);
		}
	}

	private void GetFolders(File parent, FileFilter filter, ArrayList<String> list) {
		File[] lst = parent.listFiles();
		if (lst == null) return;
		for (File folder : lst) {
			if (folder.isDirectory()) {
				// A folder is added only if it passes the filter but is always descended, so a
				// match inside a non-matching folder is still found.
				if (filter == null || filter.accept(folder)) list.add(folder.toString().substring(_basePath.length()));
				GetFolders(folder, filter, list);
			}
		}
	}

	public void ListDirectories(Parcel data, Parcel reply) {
		try {
			File path = GetFile(data);
			ArrayList<String> lst = new ArrayList<>();

			if(!path.isDirectory()) throw new IOException(path.getPath() + " is not directory");
			boolean recursion = data.readInt() != 0;
			String filter = data.readString();
			FileFilter fileFilter = null;
			if (filter != null) fileFilter = file -> file.getName().contains(filter);

			if (recursion) {
				GetFolders(path, fileFilter, lst);
			} else {
				for(File folder : path.listFiles(fileFilter)) {
					if (folder.isDirectory())
						lst.add(folder.toString().substring(_basePath.length()));
				}
			}

			reply.writeNoException();
			reply.writeStringList(lst);
		}catch (Exception e) {
			reply.writeException(e);
		}
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory; the first failure
	 * throws and stops the walk, and earlier deletions stay done.
	 */
	private void deleteDirectoryRecursion(File file) throws IOException {
		if (file.isDirectory()) {
			File[] entries = file.listFiles();
			if (entries != null) {
				for (File entry : entries) {
					deleteDirectoryRecursion(entry);
				}
			}
		}

		if (!file.delete()) {
			throw new IOException("Failed to delete " + file);
		}
	}

	public void DirectoryCreate(Parcel data, Parcel reply) {
		try {
			File path = GetFile(data);
			if (!path.exists()) {
				// mkdir creates only the last segment, so a missing parent makes it return false
				// and an IOException is sent.
				boolean result = path.mkdir();
				if (!result) throw new IOException("Failed to create " + path);
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
			}  else if(path.isFile()) {
				reply.writeException(new IOException("File exists at path!"));
			}
		}catch(Exception e) {
			reply.writeException(e);
		}
	}

	public void MoveFile(Parcel data, Parcel reply) {
		try {
			File source = GetFile(data);
			if (!source.exists()) {
				reply.writeException(new IOException("Source does not exist!"));
				return;
			}
			File dest = GetFile(data);
			if (dest.exists()) {
				reply.writeException(new IOException("Destination already exists!"));
				return;
			}
			// renameTo signals failure with false rather than throwing, so that false is turned
			// into an exception reply.
			if (!source.renameTo(dest)) {
				reply.writeException(new IOException("Rename failed from " + source.toString() + " to " + dest.toString()));
			} else {
				reply.writeNoException();
			}
		}catch(Exception e) {
			reply.writeException(e);
		}
	}

	public void LastModified(Parcel data, Parcel reply) {
		try {
			File file = GetFile(data);
			if (!file.exists()) {
				reply.writeException(new IOException(file + " does not exist!"));
				return;
			}
			long timestamp = file.lastModified();
			reply.writeNoException();
			reply.writeLong(timestamp);
		} catch(Exception e) {
			reply.writeException(e);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is not requested when clients bind again.
		return false;
	}

}
