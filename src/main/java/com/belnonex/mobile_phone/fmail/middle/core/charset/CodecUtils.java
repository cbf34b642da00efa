package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CodecUtils {
    private static byte[] decryptAes(byte[] bArr, byte[] bArr2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, "AES");
            Cipher instance = Cipher.getInstance("AES");
            instance.init(2, secretKeySpec);
            return instance.doFinal(bArr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e2) {
            e2.printStackTrace();
        } catch (NoSuchPaddingException e3) {
            e3.printStackTrace();
        } catch (IllegalBlockSizeException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        }
        return null;
    }

    private static byte[] encryptAes(byte[] bArr, byte[] bArr2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(bArr2, "AES");
            Cipher instance = Cipher.getInstance("AES");
            instance.init(1, secretKeySpec);
            return instance.doFinal(bArr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e2) {
            e2.printStackTrace();
        } catch (NoSuchPaddingException e3) {
            e3.printStackTrace();
        } catch (IllegalBlockSizeException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        }
        return null;
    }

    public static String decryptString(String str) {
        if (str == null) {
            return null;
        }
        if (str.length() == 0) {
            return str;
        }
        String cached = RecentStringCache.getCached(str);
        if (cached == null) {
            String str2 = Build.MODEL;
            if (str2 == null) {
                str2 = "buildModel_is_null.";
            }
            byte[] decryptAes = decryptAes(Base64.decode(str, 0), deriveKey(str2));
            try {
                if (decryptAes == null) {
                    // fall back to a key derived from the device id
                    TelephonyManager telephonyManager = (TelephonyManager) AppContext.context.getSystemService("phone");
                    String deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : null;
                    decryptAes = decryptAes(Base64.decode(str, 0), deriveKey(deviceId == null ? "imei_is_null." : deviceId));
                    if (decryptAes == null) {
                        return null;
                    }
                }
                cached = new String(decryptAes);
                RecentStringCache.putCached(str, cached);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cached;
    }

    public static String encryptString(String str) {
        if (str == null) {
            return null;
        }
        if (str.length() == 0) {
            return str;
        }
        String str2 = Build.MODEL;
        if (str2 == null) {
            str2 = "buildModel_is_null.";
        }
        byte[] encode = Base64.encode(encryptAes(str.getBytes(), deriveKey(str2)), 0);
        if (encode != null) {
            return new String(encode);
        }
        return null;
    }

    private static byte[] deriveKey(String str) {
        byte[] bytes = str.getBytes();
        try {
            // The AES-128 key is the SHA-256 digest of the given text, cut to 16 bytes.
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(bytes), 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNotIso2022Jp(String str) {
        boolean z = true;
        CharsetEncoder newEncoder = Charset.forName("ISO-2022-JP").newEncoder();
        try {
            newEncoder.encode(CharBuffer.wrap(str));
            z = false;
        } catch (CharacterCodingException e) {
        }
        return z;
    }

    public static boolean isNotShiftJis(String str) {
        boolean z = true;
        CharsetEncoder newEncoder = Charset.forName("Shift_JIS").newEncoder();
        try {
            newEncoder.encode(CharBuffer.wrap(str));
            z = false;
        } catch (CharacterCodingException e) {
        }
        return z;
    }

    public static byte[] toIso2022JpBytes(String str) {
        CharsetEncoder newEncoder = Charset.forName("ISO-2022-JP").newEncoder();
        // Characters the charset lacks are dropped (an empty replacement is refused by the encoder).
        newEncoder.onMalformedInput(CodingErrorAction.IGNORE);
        newEncoder.onUnmappableCharacter(CodingErrorAction.IGNORE);
        byte[] bArr = null;
        try {
            ByteBuffer encode = newEncoder.encode(CharBuffer.wrap(str));
            if (encode != null) {
                bArr = new byte[encode.limit()];
                System.arraycopy(encode.array(), 0, bArr, 0, encode.limit());
            }
        } catch (CharacterCodingException e) {
        }
        return bArr;
    }

    public static byte[] toShiftJisBytes(String str) {
        CharsetEncoder newEncoder = Charset.forName("Shift_JIS").newEncoder();
        // Characters the charset lacks are dropped (an empty replacement is refused by the encoder).
        newEncoder.onMalformedInput(CodingErrorAction.IGNORE);
        newEncoder.onUnmappableCharacter(CodingErrorAction.IGNORE);
        byte[] bArr = null;
        try {
            ByteBuffer encode = newEncoder.encode(CharBuffer.wrap(str));
            if (encode != null) {
                bArr = new byte[encode.limit()];
                System.arraycopy(encode.array(), 0, bArr, 0, encode.limit());
            }
        } catch (CharacterCodingException e) {
        }
        return bArr;
    }

    public static String buildAuthToken(String str, String str2) {
        String str3 = "";
        try {
            byte[] bytes = ("user=" + str + str3 + "auth=Bearer " + str2 + "\u0001\u0001").getBytes("US-ASCII");
            str3 = new String(Base64.encode(bytes, 2), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str3;
    }
}
