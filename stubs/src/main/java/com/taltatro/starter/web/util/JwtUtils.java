package com.taltatro.starter.web.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Makes and reads the JSON Web Tokens (HS256) handed to a logged-in client. The claim
 * {@value #USER_TOKEN_CLAIM} carries the session token the session is stored under.
 * The signing key is made at random when the program starts, so tokens do not outlive the program.
 */
public class JwtUtils {

    /** The claim that carries the session token. */
    private static final String USER_TOKEN_CLAIM = "jwt_token_key";

    private static final byte[] SECRET = new byte[32];

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();

    private static final Base64.Decoder DECODER = Base64.getUrlDecoder();

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    /** A signed token holding the claims. */
    public static String createToken(Map<String, Object> claims) {
        try {
            Map<String, Object> header = new LinkedHashMap<String, Object>();
            header.put("alg", "HS256");
            header.put("typ", "JWT");
            String content = ENCODER.encodeToString(MAPPER.writeValueAsBytes(header)) + "."
                    + ENCODER.encodeToString(MAPPER.writeValueAsBytes(claims == null ? new LinkedHashMap<String, Object>() : claims));
            return content + "." + ENCODER.encodeToString(sign(content));
        } catch (Exception e) {
            throw new IllegalStateException("cannot make the token", e);
        }
    }

    /** The claims of a token signed here, or null when the token is malformed or its signature is wrong. */
    private static Map<String, Object> parseToken(String token) {
        if (token == null) {
            return null;
        }
        String t = token.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) {
            t = t.substring(7).trim();
        }
        String[] parts = t.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] expected = sign(parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, DECODER.decode(parts[2]))) {
                return null;
            }
            return MAPPER.readValue(new String(DECODER.decode(parts[1]), StandardCharsets.UTF_8),
                    new TypeReference<LinkedHashMap<String, Object>>() { });
        } catch (Exception e) {
            return null;
        }
    }

    /** The session token carried by a token signed here, or null when the token is not valid. */
    public static String getUserToken(String token) {
        Map<String, Object> claims = parseToken(token);
        Object value = claims == null ? null : claims.get(USER_TOKEN_CLAIM);
        return value == null ? null : value.toString();
    }

    private static byte[] sign(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
        return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }
}
