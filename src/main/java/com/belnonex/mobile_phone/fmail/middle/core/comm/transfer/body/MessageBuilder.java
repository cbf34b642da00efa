/*
 * Builds a message tree from mime4j parser callbacks, keeping a stack whose top is the part being
 * filled. The first startMessage pushes the given root; later ones, startMultipart and
 * startBodyPart each create a child, attach it to the current top and push it, while the end
 * callbacks pop. Header fields go to the top part as name, value and raw bytes, and bodies are
 * decoded through MimeUtility with the shared CopyProgress. Most callbacks first check the top's
 * type and throw IllegalStateException on a mismatch; CommExceptions from the parts are logged and
 * rethrown as Error.
 */
package com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body;

import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CommException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.CopyProgress;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.DataSource;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.DecodingInputStream;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MessagePart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.TransferUtils;

import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.io.EOLConvertingInputStream;
import org.apache.james.mime4j.parser.ContentHandler;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.util.ContentUtil;
import org.apache.james.mime4j.util.MimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

class MessageBuilder implements ContentHandler {
	final BodyParser root;
	private Stack stack;
	private CopyProgress progress;
	
	public MessageBuilder(BodyParser root, CopyProgress progress) {
		this.root = root;
		stack = new Stack();
		this.progress = progress;
	}
	
	/**
	 * Fails with both class names when the top is not of the expected type; on an empty stack,
	 * Stack.peek throws EmptyStackException first.
	 */
	private void checkTop(Class cl) {
		if (!(cl.isInstance(stack.peek()))) {
			throw new IllegalStateException("Internal stack error: Expected '"
			+ cl.getName() + "' found '" + stack.peek().getClass().getName() + "'");
		}
	}
	
	@Override
	public void endBodyPart() {
		checkTop(MessagePart.class);
		stack.pop();
	}

	@Override
	public void endHeader() {
		// Only verifies the top; the header fields were added one by one in field.
		checkTop(MailPart.class);
	}

	@Override
	public void endMessage() {
		checkTop(BodyParser.class);
		stack.pop();
	}

	@Override
	public void endMultipart() {
		// Pops without a type check; the top should be the Multipart pushed in startMultipart.
		stack.pop();
	}

	@Override
	public void epilogue(InputStream is) {
		// Drains the epilogue stream byte by byte.
		checkTop(Multipart.class);
		StringBuffer sb = new StringBuffer();
		try {
	      int ch;
	      while ((ch = is.read()) != -1) {
	    	  sb.append((char) ch);
	      }
		} catch (IOException ioe) {
			// the handler methods declare no checked exceptions, so read errors pass through unchecked
			throw throwUnchecked(ioe);
		}
	}

	@Override
	public void preamble(InputStream is) {
		// Drains the preamble and records a null preamble on the Multipart in place of its text.
		checkTop(Multipart.class);
		int ch;
		try {
			while ((ch = is.read()) != -1)
				;
			try {
				((Multipart)stack.peek()).setPreamble((String) null);
			} catch (CommException ie) {
				TransferUtils.logException(ie);
				throw new Error(ie);
			}
		} catch (IOException ioe) {
			throw throwUnchecked(ioe);
		}
	}

	@Override
	public void raw(InputStream is) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public void field(Field field) {
		checkTop(MailPart.class);
		// One char per byte, so 8-bit text the header carries raw survives for later decoding.
		byte[] raw = field.getRaw().toByteArray();
		// Unfolding joins continuation lines, and splitting at the first colon keeps later colons
		// in the value, e.g. "Subject: Re: hi" gives name "Subject" and value "Re: hi".
		String line = MimeUtil.unfold(ContentUtil.toString(raw, StandardCharsets.ISO_8859_1));
		String parts[] = line.split(":", 2);
		try {
			((MailPart)stack.peek()).addHeader(parts[0], parts[1].trim(), raw);
		} catch (CommException ee) {
			TransferUtils.logException(ee);
			throw new Error(ee);
		}
	}

	@Override
	public void startBodyPart() {
		checkTop(Multipart.class);
		try {
			// The new part is attached to its Multipart before being pushed, so the fields that
			// follow land on it.
			BodyPart bodyPart = new BodyPart();
			((Multipart)stack.peek()).addPart(bodyPart);
			stack.push(bodyPart);
		} catch (CommException ie) {
			TransferUtils.logException(ie);
			throw new Error(ie);
		}
	}

	@Override
	public void startHeader() {
		checkTop(MailPart.class);
	}

	@Override
	public void startMessage() {
		// An empty stack means the outermost message, which fills the caller's root instead of a
		// new object.
		if (stack.isEmpty() == true) {
			stack.push(root);
		} else {
			// A nested message becomes the body of the current part.
			checkTop(MailPart.class);
			try {
				BodyParser message = new BodyParser();
				((MailPart)stack.peek()).setBody(message);
				stack.push(message);
			} catch (CommException ie) {
				TransferUtils.logException(ie);
				throw new Error(ie);
			}
		}
	}

	@Override
	public void startMultipart(BodyDescriptor dec) {
		checkTop(MailPart.class);
		MailPart currT = (MailPart)stack.peek();
		try {
			// The Multipart takes the enclosing part's content type as read from that part's
			// headers.
			Multipart multipart = new Multipart(currT.getContentType());
			currT.setBody(multipart);
			stack.push(multipart);
		} catch (CommException ie) {
			TransferUtils.logException(ie);
			throw new Error(ie);
		}
	}

	@Override
	public void body(BodyDescriptor dec, InputStream is) throws IOException {
		checkTop(MailPart.class);
		DataSource o = null;
		InputStream tmpIs = is;
		
		// An embedded message in base64 or quoted-printable is decoded here and its line endings
		// normalised, then passed on with an empty encoding so decodeBody does not decode it
		// again; other encodings of it fall through unchanged.
		if (dec.getMimeType().equals("message/rfc822")) {
			if ("base64".equals(dec.getTransferEncoding()))
			{
				tmpIs = new EOLConvertingInputStream(
														 new DecodingInputStream(is, 8192));
				o = MimeUtility.decodeBody(tmpIs, "", this.progress);
			}
			else if ("quoted-printable".equals(dec.getTransferEncoding()))
			{
				tmpIs = new EOLConvertingInputStream(
														 new QuotedPrintableInputStream(is));		
				o = MimeUtility.decodeBody(tmpIs, "", this.progress);
			}
		}

		// Every other body, including an embedded message in any other encoding, is decoded by
		// decodeBody using its declared transfer encoding.
		if (o == null) 
		{
			o = MimeUtility.decodeBody(tmpIs, dec.getTransferEncoding(), this.progress);
		}
		
		try {
			((MailPart)stack.peek()).setBody(o);
		} catch (CommException ie) {
			TransferUtils.logException(ie);
			throw new Error(ie);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
