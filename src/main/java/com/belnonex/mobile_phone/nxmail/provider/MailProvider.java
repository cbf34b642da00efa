/*
 * Holds one mail provider's settings (labels, domain, incoming and outgoing server URIs, auth
 * types and flags) and builds instances by pull-parsing XML, either from the account settings
 * stream opened through MailUtil or from a compiled XML resource. Each static loader scans for a
 * "provider" start tag. The two lookup methods keep filling that instance from the "incoming" and
 * "outgoing" tags that follow, and return it at the provider's end tag only if an incoming URI was
 * set. Exceptions are printed and produce a null result. selectLabel overwrites the label field,
 * so label holds whichever language was picked last.
 */
package com.belnonex.mobile_phone.nxmail.provider;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.xmlpull.v1.XmlPullParser;

public class MailProvider {
	/**
	 * Only the two lookup methods set these. The suffix and last-segment getters dereference them
	 * without a null check, so call those getters only on an instance whose matching URI was set.
	 */
	private URI incomingUri;
	private URI outgoingUri;

	private String incomingProNum;
	private String outgoingProNum;

	private String label;
	private String labelEn;
	private String labelJp;

	private String domain;
	/**
	 * These defaults stay in place unless the XML supplies a "usedomain" or "login" attribute.
	 */
	private boolean useDomain = false;
	private boolean loginRequired = true;
	private boolean imapIdleFlag;
	private boolean deleteAfterRetrieval = false;
	private String namespace;

	private String accountNameType;

	/**
	 * With no "auth_type" attribute these stay 0, the same value parseAuthType gives for "BASIC".
	 */
	private int outgoingAuthType;
	private int incomingAuthType;

	/**
	 * Picks labelJp when the configuration locale's language is "ja", and labelEn otherwise, then
	 * stores the choice in label and returns it. An instance from findProviderInResource has only
	 * label set, so this call replaces label with null.
	 */
	public String selectLabel(Context context) {
		String language = context.getResources().getConfiguration().locale
				.getLanguage().toLowerCase();
		Log.v("kitting", "language=" + language);
		if (language.equals("ja")) {
			Log.v("kitting", "getLabelByLanguage(Context):labelJp=" + labelJp);
			label = labelJp;
		} else {
			label = labelEn;
		}
		Log.v("kitting", "label=" + label);
		return label;
	}

	public String getDomain() {
		return domain;
	}

	public int getIncomingAuthType() {
		return incomingAuthType;
	}

	public String getIncomingProNum() {
		return incomingProNum;
	}

	public boolean isLoginRequired() {
		return loginRequired;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getOutgoingProNum() {
		return outgoingProNum;
	}

	public int getOutgoingAuthType() {
		return outgoingAuthType;
	}

	/**
	 * Returns the text between the first and second '+' of the URI string. For example,
	 * "imap+ssl+://host" splits into "imap", "ssl" and "://host", giving "ssl". Returns null when
	 * there is no '+'.
	 */
	public String getIncomingSuffix() {
		if (incomingUri.toString().contains("+")) {
			String[] strings = incomingUri.toString().split("\\+");
			String str = strings[1];
			return str;
		} else {
			return null;
		}
	}

	/**
	 * Applies the same '+' rule as getIncomingSuffix to the outgoing URI.
	 */
	public String getOutgoingSuffix() {
		String str;
		if (outgoingUri.toString().contains("+")) {
			String[] strings = outgoingUri.toString().split("\\+");
			str = strings[1];
			return str;
		} else {
			return null;
		}
	}

	public String getOutgoingLastSegment() {
		int index = outgoingUri.toString().toString().lastIndexOf("/");
		String str = outgoingUri.toString().substring(index + 1,
				outgoingUri.toString().length());
		return str;
	}

	/**
	 * Applies the same last-'/' rule as getOutgoingLastSegment to the incoming URI.
	 */
	public String getIncomingLastSegment() {
		int index = incomingUri.toString().lastIndexOf("/");
		String str = incomingUri.toString().substring(index + 1,
				incomingUri.toString().length());
		return str;
	}

	public boolean isUseDomain() {
		return useDomain;
	}

	public boolean isDeleteAfterRetrieval() {
		return deleteAfterRetrieval;
	}

	public boolean isImapIdleFlag() {
		return imapIdleFlag;
	}

	/**
	 * Builds an instance from the first "provider" start tag, filling only the labels, domain and
	 * account name type; no server URIs or auth types are read. Returns null if no such tag exists
	 * or any step throws.
	 */
	public static MailProvider loadFirstProvider(Context context) {
		InputStream inputStream = null;
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			inputStream = MailUtil.openAccountSettingsStream(context);
			xmlPullParser.setInput(inputStream, "utf-8");
			for (int event = xmlPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPullParser
					.next()) {
				Log.v("kitting", "xmlEventType=" + event);
				if ((event == XmlPullParser.START_TAG)
						&& "provider".equals(xmlPullParser.getName())) {
					Log.v("kitting",
							"parserName=" + xmlPullParser.getName());
					MailProvider mailProvider = new MailProvider();
					// Goes through setLabelJp2 instead of assigning directly, so the value is also
					// logged.
					mailProvider
							.setLabelJp2(xmlPullParser.getAttributeValue(null, "label_jp"));
					Log.v("kitting",
							"label_jp="
									+ xmlPullParser
											.getAttributeValue(null, "label_jp"));
					mailProvider.labelEn = xmlPullParser.getAttributeValue(
							null, "label_en");
					Log.v("kitting",
							"label_en="
									+ xmlPullParser
											.getAttributeValue(null, "label_en"));
					mailProvider.domain = xmlPullParser.getAttributeValue(null,
							"domain");
					mailProvider.accountNameType = xmlPullParser
							.getAttributeValue(null, "account_name_type");
					return mailProvider;
				}
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null without opening the stream when MailUtil reports no settings file. Otherwise it
	 * reads only the domain and the IMAP idle flag from the first provider tag.
	 */
	public static MailProvider loadProviderIfEnabled(Context context) {
		if (MailUtil.accountSettingsFileExists(context)) {
			MailProvider mailProvider = null;
			try {
				XmlPullParser xmlPullParser = Xml.newPullParser();
				InputStream inputStream = MailUtil
						.openAccountSettingsStream(context);
				xmlPullParser.setInput(inputStream, "utf-8");
				int event;
				// Event 1 is END_DOCUMENT and event 2 is START_TAG. Because next() runs before the
				// first test, the initial START_DOCUMENT event is skipped.
				do {
					event = xmlPullParser.next();
					if (event == 1)
						return mailProvider;
				} while ((event != 2) || !("provider".equals(xmlPullParser.getName())));
				mailProvider = new MailProvider();
				mailProvider.domain = xmlPullParser.getAttributeValue(
						null, "domain");
				// parseBoolean gives false for a missing attribute (null) and for any text other
				// than "true" in any letter case.
				mailProvider.imapIdleFlag = Boolean.parseBoolean(xmlPullParser.getAttributeValue(
						null, "set_imap_idle_flag"));
				return mailProvider;
			} catch (Exception e) {
				e.printStackTrace();
				// Returns whatever had been built before the failure, which is null when the
				// exception comes before the provider tag is reached.
				return mailProvider;
			}
		}
		return null;
	}

	public void setLabelJp2(String labelJp) {
		this.labelJp = labelJp;
		Log.v("kitting", "setLabelJp():label_jp=" + this.labelJp);
	}

	public String getAccountNameType() {
		return accountNameType;
	}

	// incomingType: 0 = POP3, 1 = IMAP
	public static MailProvider findProviderInResource(Context context,
			String eMailAddress, int xmlResId, int incomingType) {
		// Compares the whole eMailAddress argument, ignoring case, against each provider's domain
		// attribute. Incoming tags are kept only when their scheme matches incomingType, and a
		// later matching incoming tag overwrites an earlier one. The result is returned at that
		// provider's end tag, or null if no matching incoming URI was found.
		try {
			XmlResourceParser xmlParser = context.getResources().getXml(
					xmlResId);
			MailProvider provider = null;
			// provider stays null until a domain matches, so incoming, outgoing and end tags are
			// ignored for every provider before the match.
			for (int event; (event = xmlParser.next()) != XmlPullParser.END_DOCUMENT;) {
				if (event == XmlPullParser.START_TAG
						&& "provider".equals(xmlParser.getName())) {
					if (eMailAddress.equalsIgnoreCase(readAttribute(context,
							xmlParser, "domain"))) {
						provider = new MailProvider();
						readAttribute(context, xmlParser, "id");
						provider.label = readAttribute(context, xmlParser,
								"label");
						provider.domain = readAttribute(context, xmlParser,
								"domain");
						readAttribute(context, xmlParser, "note");
						String useDomainStr = readAttribute(context, xmlParser,
								"usedomain");
						if (useDomainStr != null) {
							provider.useDomain = Boolean
									.parseBoolean(useDomainStr);
						}
					}
				} else if (event == XmlPullParser.START_TAG
						&& "incoming".equals(xmlParser.getName())
						&& provider != null) {
					String uri = readAttribute(context, xmlParser, "uri");
					if (incomingType == 0
							&& uri.startsWith("pop3")) {
						provider.incomingUri = new URI(uri);
						readAttribute(context, xmlParser, "username");
					} else if (incomingType == 1
							&& uri.startsWith("imap")) {
						provider.incomingUri = new URI(uri);
						readAttribute(context, xmlParser, "username");
					}
				} else if (event == XmlPullParser.START_TAG
						&& "outgoing".equals(xmlParser.getName())
						&& provider != null) {
					// Each outgoing tag overwrites the previous outgoing URI. loginRequired keeps
					// its default true when "login" is absent.
					provider.outgoingUri = new URI(readAttribute(context,
							xmlParser, "uri"));
					readAttribute(context, xmlParser, "username");
					String loginStr = readAttribute(context, xmlParser,
							"login");
					if (loginStr != null) {
						provider.loginRequired = Boolean
								.parseBoolean(loginStr);
					}
					String authTypeStr = readAttribute(context, xmlParser,
							"auth_type");
					if (authTypeStr != null) {
						provider.outgoingAuthType = parseAuthType(authTypeStr);
					}
				} else if (event == XmlPullParser.END_TAG
						&& "provider".equals(xmlParser.getName())
						&& provider != null) {
					return provider.incomingUri != null ? provider : null;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps "BASIC", "CRAM-MD5", "PLAIN" and "LOGIN" to 0, 1, 2 and 3, matching case exactly. Null
	 * and any other text give -1, because 65535 marks no match and the second switch turns it into
	 * -1.
	 */
	public static int parseAuthType(String authType) {
		if (authType != null) {
			char c = 65535;
			switch (authType) {
			case "CRAM-MD5":
				c = 1;
				break;
			case "BASIC":
				c = 0;
				break;
			case "LOGIN":
				c = 3;
				break;
			case "PLAIN":
				c = 2;
				break;
			default:
				c = 65535;
			}

			switch (c) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			default:
				return -1;
			}

		}
		return -1;
	}

	private static String readAttribute(Context context, XmlResourceParser xmlParser,
			String attributeName) {
		int resId = xmlParser.getAttributeResourceValue(null, attributeName, 0);
		if (resId == 0) {
			return xmlParser.getAttributeValue(null, attributeName);
		}
		return context.getString(resId);
	}

	/**
	 * Works like findProviderInResource, but reads plain attribute values from the account
	 * settings stream and accepts any incoming scheme. A pop3 URI also reads the "delete" flag,
	 * and an imap URI reads "namespace"; both then read pro_num and auth_type.
	 */
	public static MailProvider findProviderByDomain(Context context, String domain) {
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			InputStream inputStream = MailUtil.openAccountSettingsStream(context);
			xmlPullParser.setInput(inputStream, "utf-8");
			MailProvider mailProvider = null;
			// The numeric events are XmlPullParser constants: 1 is END_DOCUMENT, 2 is START_TAG
			// and 3 is END_TAG.
			while (true) {
				int event = xmlPullParser.next();
				if (event == 1) {
					return null;
				}
				if ((event == 2) && ("provider".equals(xmlPullParser.getName()))
						&& (domain.equalsIgnoreCase(xmlPullParser.getAttributeValue(
								null, "domain")))) {
					mailProvider = new MailProvider();
					mailProvider
							.setLabelJp2(xmlPullParser.getAttributeValue(null, "label_jp"));
					mailProvider.labelEn = xmlPullParser.getAttributeValue(
							null, "label_en");
					mailProvider.domain = xmlPullParser.getAttributeValue(
							null, "domain");
					mailProvider.accountNameType = xmlPullParser.getAttributeValue(
							null, "account_name_type");
				} else if ((event == 2)
						&& ("incoming".equals(xmlPullParser.getName()))
						&& (mailProvider != null)) {
					String uri = xmlPullParser.getAttributeValue(null, "uri");
					mailProvider.incomingUri = new URI(uri);
					if (uri.startsWith("pop3")) {
						String deleteStr = xmlPullParser.getAttributeValue(
								null, "delete");
						if (deleteStr != null) {
							mailProvider.deleteAfterRetrieval = Boolean
									.parseBoolean(deleteStr);
						}
					} else if ((uri.startsWith("imap"))) {
						String namespace = xmlPullParser.getAttributeValue(
								null, "namespace");
						if (namespace != null) {
							mailProvider.namespace = namespace;
						}
					} else {
						// This skips pro_num and auth_type for schemes other than pop3 or imap,
						// but incomingUri was already set above, so such a provider is still
						// returned at its end tag.
						continue;
					}
					String proNum = xmlPullParser
							.getAttributeValue(null, "pro_num");
					if (proNum != null) {
						mailProvider.incomingProNum = proNum;
					}
					String authTypeStr = xmlPullParser.getAttributeValue(null,
							"auth_type");
					if (authTypeStr != null) {
						mailProvider.incomingAuthType = parseAuthType(authTypeStr);
					}
				} else if ((event == 2)
						&& ("outgoing".equals(xmlPullParser.getName()))
						&& (mailProvider != null)) {
					mailProvider.outgoingUri = new URI(
							xmlPullParser.getAttributeValue(null, "uri"));
					String loginStr = xmlPullParser.getAttributeValue(null,
							"login");
					if (loginStr != null) {
						mailProvider.loginRequired = Boolean.parseBoolean(loginStr);
					}
					String proNum = xmlPullParser
							.getAttributeValue(null, "pro_num");
					if (proNum != null) {
						mailProvider.outgoingProNum = proNum;
					}
					String authTypeStr = xmlPullParser.getAttributeValue(null,
							"auth_type");
					if (authTypeStr != null) {
						mailProvider.outgoingAuthType = parseAuthType(authTypeStr);
					}
				} else if ((event == 3)
						&& ("provider".equals(xmlPullParser.getName()))
						&& (mailProvider != null))
					return mailProvider.incomingUri != null ? mailProvider : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
