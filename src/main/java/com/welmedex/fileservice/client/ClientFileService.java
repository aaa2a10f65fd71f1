/*
 * Wraps an IBinder in typed file calls: each method writes its arguments into a fresh request
 * Parcel, sends them under a numbered transaction code and reads the reply. Failures never
 * propagate. The stack trace is printed, passed as text to the caller's IHandleException, and a
 * neutral value (false, null or 0) is returned, so only the handler tells a failure from a real
 * answer. Both parcels are recycled in finally, which runs even on the early returns.
 */
package com.welmedex.fileservice.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ClientFileService {

	/**
	 * Set once in the constructor and never checked, so a null binder makes every call fail
	 * through the catch path.
	 */
	private IBinder _binder;

	public ClientFileService(IBinder binder) {
		_binder = binder;
	}

	/**
	 * Renders the whole trace as a String, because the handler receives text rather than the
	 * exception object.
	 */
	private String GetExceptionStack(Exception e){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	public boolean Exists(String path, IHandleException exeption){
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean value = false;

		try {
			data.writeString(path);

			// A false from transact means code 1 went unhandled, and throwing routes that into the
			// same handler path. The reply is read as a bare int without readException, so the
			// sender must write only that flag.
			if(_binder.transact(1, data, reply, 0))
				value = reply.readInt() != 0;
			else throw new Exception("Command unknown 1");
		} catch (Exception e) {
			e.printStackTrace();
			exeption.Exeption(GetExceptionStack(e));
			return false;
		} finally {
			data.recycle();
			reply.recycle();
		}

		return value;
	}

	public ParcelFileDescriptor CreateFile(String path, IHandleException exeption) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		ParcelFileDescriptor value = null;

		try {
			data.writeString(path);

			if (_binder.transact(3, data, reply, 0)) {
				// readException must come first: it consumes the status header and rethrows an
				// error the service recorded, so createFromParcel is skipped.
				reply.readException();
				value = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
			} else throw new Exception("Command unknown 3");
		} catch (Exception e) {
			e.printStackTrace();
			exeption.Exeption(GetExceptionStack(e));
			return null;
		} finally {
			data.recycle();
			reply.recycle();
		}

		return value;
	}

	public ParcelFileDescriptor OpenFile(String path, IHandleException exeption) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		ParcelFileDescriptor value = null;

		try {
			data.writeString(path);

			if(_binder.transact(2, data, reply, 0)) {
				reply.readException();
				value = ParcelFileDescriptor.CREATOR.createFromParcel(reply);
			} else throw new Exception("Command unknown 2");
		} catch (Exception e) {
			e.printStackTrace();
			exeption.Exeption(GetExceptionStack(e));
			return null;
		} finally {
			data.recycle();
			reply.recycle();
		}

		return value;
	}

	public void Delete(String path, IHandleException exception) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeString(path);
			if(_binder.transact(4, data, reply, 0))
				reply.readException();
			else throw new Exception("Command unknown 4");
		} catch (Exception e) {
			e.printStackTrace();
			exception.Exeption(GetExceptionStack(e));
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	public void CreateDirectory(String path, IHandleException exception) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeString(path);
			if(_binder.transact(5, data, reply, 0))
				reply.readException();
			else throw new Exception("Command unknown 5");
		} catch (Exception e) {
			e.printStackTrace();
			exception.Exeption(GetExceptionStack(e));
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	public String[] ListFiles(String path, String filter, boolean recursive, IHandleException exception) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeString(path);
			// Arguments go out as path, recursive flag as 1 or 0, then filter, which is the order
			// the reading side consumes them; a null filter is sent as a null string.
			data.writeInt(recursive? 1 : 0);
			data.writeString(filter);
			if(_binder.transact(6, data, reply, 0)) {
				reply.readException();
				List<String> lst = new ArrayList<>();
				reply.readStringList(lst);
				// The list is copied into an array before finally recycles reply; an empty
				// directory gives a zero-length array, while null means failure.
				return lst.toArray(new String[0]);
			} else throw new Exception("Command unknown 6");
		} catch (Exception e) {
			e.printStackTrace();
			exception.Exeption(GetExceptionStack(e));
			return null;
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	public String[] ListDirectories(String path, String filter, boolean recursive, IHandleException exception) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeString(path);
			data.writeInt(recursive? 1 : 0);
			data.writeString(filter);
			if(_binder.transact(7, data, reply, 0)) {
				reply.readException();
				List<String> lst = new ArrayList<>();
				reply.readStringList(lst);
				return lst.toArray(new String[0]);
			} else throw new Exception("Command unknown 7");
		} catch (Exception e) {
			e.printStackTrace();
			exception.Exeption(GetExceptionStack(e));
			return null;
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	public void MoveFile(String source, String destination, IHandleException exception) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			// Source is written before destination, and the reader must take them in that order.
			data.writeString(source);
			data.writeString(destination);
			if(_binder.transact(8, data, reply, 0)) {
				reply.readException();
			} else throw new Exception("Command unknown 8");
		} catch (Exception e) {
			e.printStackTrace();
			exception.Exeption(GetExceptionStack(e));
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	public long GetLastModified(String path, IHandleException exception) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeString(path);
			if(_binder.transact(9, data, reply, 0)) {
				reply.readException();
				// 0L is also the failure value, so a zero timestamp alone does not prove an error.
				return reply.readLong();
			} else throw new Exception("Command unknown 9");
		} catch (Exception e) {
			e.printStackTrace();
			exception.Exeption(GetExceptionStack(e));
			return 0L;
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	/**
	 * Sends code 255 with an empty request and reads one byte, where nonzero means true; it takes
	 * no handler, so a failure is only printed and false is returned.
	 */
	public boolean WarmUp() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean value = false;

		try {
			if(_binder.transact(255, data, reply, 0))
				value = reply.readByte() != 0;
			else throw new Exception("Command unknown 9");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			reply.recycle();
		}
		return value;
	}
}
