package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.AbstractPartList;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessagePart;

import java.io.InputStream;

/**
 * The body of a multipart entity: its parts in order, under the content type that names its
 * boundary.
 */
public class Multipart extends AbstractPartList {
	private final String contentType;
	private String preamble;

	public Multipart(String contentType) throws CommException {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	/** The subtype, such as "mixed" or "alternative". */
	public String getSubType() {
		String mimeType = MimeUtility.getHeaderParameter(contentType, null);
		int slash = mimeType == null ? -1 : mimeType.indexOf('/');
		return slash < 0 ? null : mimeType.substring(slash + 1).toLowerCase();
	}

	public void setPreamble(String preamble) throws CommException {
		this.preamble = preamble;
	}

	/** Releases the bodies of all parts. */
	@Override
	public void close() {
		for (int i = 0; i < getPartCount(); i++) {
			MessagePart part = getPart(i);
			try {
				if (part != null && part.getBody() != null) {
					part.getBody().close();
				}
			} catch (CommException e) {
				// a part without a readable body has nothing to release
			}
		}
	}

	@Override
	public InputStream getInputStream() throws CommException {
		throw new UnsupportedOperationException();
	}
}
