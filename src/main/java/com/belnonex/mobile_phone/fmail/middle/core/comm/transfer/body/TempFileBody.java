/*
 * Message body kept in a temporary file: openOutputStream creates the file and returns a stream to
 * fill it, getInputStream reads it back through a buffered wrapper, and close deletes it.
 * openOutputStream must run before getInputStream, since the file is only created there.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailUtils;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.DataSource;
import app.common.util.log.Logger;
import mail.core.mime.charset.CharsetConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TempFileBody implements DataSource
{

	private File file;

	public TempFileBody()
	{
	}

	public OutputStream openOutputStream() throws IOException
	{
		// Each call makes a new file and drops the reference to the previous one; deleteOnExit
		// removes it at JVM exit if close never runs.
		this.file = File.createTempFile("body", ".tmp", MailUtils.getTempDirectory() );
		file.deleteOnExit();
		return new FileOutputStream(this.file);
	}

	@Override
	public void close()
	{
		if (this.file != null)
		{
			this.file.delete();
		}
	}

	@Override
	public InputStream getInputStream() throws CommException
	{
		try
		{
			return new TempFileInputStream(this, new BufferedInputStream(
					new FileInputStream(this.file), 8192));
		}
		catch (IOException e)
		{
			Logger.error("BinaryTempFileBody.getInputStream()" + e.toString());
			// Open failures surface as CommException code 401 with the IOException as cause.
			throw new CommException(401,
					"Unable to open body", e);
		}
	}

	@Override
	public void setCharset(CharsetConfig config) {
	
	}
}
