package com.taltatro.starter.web.util.Lcm;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Small checks and conversions, and the AES decryption of passwords sent by the login form.
 */
public class Func {

    /** True for null, empty text, and empty collections, maps, arrays and optionals. */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof Optional) {
            return !((Optional<?>) obj).isPresent();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /** The opposite of {@link #isEmpty(Object)}. */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The opposite of {@link #isBlank(CharSequence)}. */
    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /** Formats the date with the SimpleDateFormat pattern; null gives null. */
    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses the text with the format; null or blank text gives null.
     * @throws IllegalArgumentException when the text does not fit the format
     */
    public static Date parse(String text, ConcurrentDateFormat format) {
        if (isBlank(text)) {
            return null;
        }
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("\"" + text + "\" is not a date of the form " + format.getPattern(), e);
        }
    }

    /** Splits comma-separated text into its trimmed, non-empty parts. */
    public static List<String> toStrList(String text) {
        List<String> list = new ArrayList<String>();
        if (isBlank(text)) {
            return list;
        }
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /** The value as a long: numbers, numeric text and dates (their milliseconds); anything else gives 0. */
    public static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        try {
            return new BigDecimal(value.toString().trim()).longValue();
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Decrypts Base64 text encrypted with AES/ECB/PKCS5Padding under the key (its UTF-8 bytes, 16, 24 or 32 of
     * them). Null or blank content is returned as it is.
     * @throws IllegalArgumentException when the content cannot be decrypted with the key
     */
    public static String decryptAes(String content, String key) {
        if (isBlank(content)) {
            return content;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(content.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("the text cannot be decrypted with the key", e);
        }
    }
}
