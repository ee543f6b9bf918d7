package com.taltatro;

import org.springframework.beans.factory.annotation.Autowired;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the tests that call the program's routes from its start: logs in through the login route and sends
 * the token in the AuthorizationToken header. All test classes share one application context (and so one
 * stand-in database), so each test makes data under names of its own. Needs Redis on localhost:6379.
 */
@SpringBootTest(classes = PlatformWebApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestSupport {

    public static final String ADMIN = "admin";
    public static final String ADMIN_PASSWORD = "Admin@123";
    public static final String USER_PASSWORD = "Pass@1234";

    @Autowired
    protected TestRestTemplate rest;

    private String adminToken;

    /** The answer of the login route for a user and a plain password (sent AES-encrypted as the client does). */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> login(String userId, String password) throws Exception {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("userId", userId);
        form.add("password", aes(password, "AES_KEY_16_BYTES"));
        return exchange("/loginController/login", HttpMethod.POST, form, MediaType.APPLICATION_FORM_URLENCODED, null, Map.class);
    }

    /** The text AES/ECB/PKCS5-encrypted with the key, in Base64, as the client sends passwords. */
    protected static String aes(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Adds a user through the user routes, as the administrator, and changes the initial password to the given
     * one (a user must, before logging in).
     */
    protected void newUser(String userId, String password) throws Exception {
        Map<String, Object> user = new HashMap<>();
        user.put("id", userId);
        user.put("name", userId + " name");
        user.put("password", "Initial@123");
        user.put("confirmPassword", "Initial@123");
        ok(postJson("/userQueryController/addUser", user));
        String changed = aes(password, "YOUR_AES_KEY_16B");
        ok(postForm("/userQueryController/changePassword", "userName", userId,
                "oldPassword", aes("Initial@123", "YOUR_AES_KEY_16B"), "password", changed, "confirmPassword", changed));
    }

    /** The token of a login that must succeed. */
    @SuppressWarnings("unchecked")
    protected String token(String userId, String password) throws Exception {
        Map<String, Object> answer = login(userId, password);
        if (!Boolean.TRUE.equals(answer.get("success"))) {
            throw new AssertionError("login of " + userId + " failed: " + answer);
        }
        return (String) ((Map<String, Object>) ((Map<String, Object>) answer.get("obj")).get("tokenVO")).get("accessToken");
    }

    /** The administrator's token, logged in once per test class instance. */
    protected String adminToken() throws Exception {
        if (adminToken == null) {
            adminToken = token(ADMIN, ADMIN_PASSWORD);
        }
        return adminToken;
    }

    /** GET as the administrator; the path carries its query string, with {placeholders} filled from uriVariables. */
    protected Map<String, Object> get(String pathAndQuery, Object... uriVariables) throws Exception {
        return getAs(adminToken(), pathAndQuery, uriVariables);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> getAs(String token, String pathAndQuery, Object... uriVariables) {
        return exchange(pathAndQuery, HttpMethod.GET, null, null, token, Map.class, uriVariables);
    }

    /** POST form fields as the administrator (name, value, name, value, ...). */
    protected Map<String, Object> postForm(String path, Object... namesAndValues) throws Exception {
        return postFormAs(adminToken(), path, namesAndValues);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> postFormAs(String token, String path, Object... namesAndValues) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add((String) namesAndValues[i], namesAndValues[i + 1] == null ? null : String.valueOf(namesAndValues[i + 1]));
        }
        return exchange(path, HttpMethod.POST, form, MediaType.APPLICATION_FORM_URLENCODED, token, Map.class);
    }

    /** POST a JSON body (a map, a list or a string) as the administrator. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> postJson(String path, Object body) throws Exception {
        return exchange(path, HttpMethod.POST, body, MediaType.APPLICATION_JSON, adminToken(), Map.class);
    }

    /** POST multipart fields as the administrator; a byte[] value is sent as a file named by the field's name. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> postMultipart(String path, String fileName, Object... namesAndValues) throws Exception {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value instanceof byte[]) {
                value = new ByteArrayResource((byte[]) value) {
                    @Override
                    public String getFilename() {
                        return fileName;
                    }
                };
            }
            form.add((String) namesAndValues[i], value);
        }
        return exchange(path, HttpMethod.POST, form, MediaType.MULTIPART_FORM_DATA, adminToken(), Map.class);
    }

    /** The raw bytes a route answers (downloads), as the administrator. */
    protected byte[] download(HttpMethod method, String pathAndQuery) throws Exception {
        return exchange(pathAndQuery, method, null, null, adminToken(), byte[].class);
    }

    protected <T> T exchange(String path, HttpMethod method, Object body, MediaType type, String token, Class<T> answerType,
                             Object... uriVariables) {
        HttpHeaders headers = new HttpHeaders();
        if (type != null) {
            headers.setContentType(type);
        }
        if (token != null) {
            headers.set("AuthorizationToken", token);
        }
        return rest.exchange(path, method, new HttpEntity<>(body, headers), answerType, uriVariables).getBody();
    }

    /** An Excel (.xls) sheet: the template's first sheet (a new one when null) with the rows put below its rows. */
    protected static byte[] sheet(byte[] template, String[]... rows) throws IOException {
        try (HSSFWorkbook workbook = template == null ? new HSSFWorkbook() : new HSSFWorkbook(new ByteArrayInputStream(template));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.getNumberOfSheets() == 0 ? workbook.createSheet() : workbook.getSheetAt(0);
            int next = sheet.getPhysicalNumberOfRows();
            for (String[] values : rows) {
                Row row = sheet.createRow(next++);
                for (int c = 0; c < values.length; c++) {
                    row.createCell(c).setCellValue(values[c]);
                }
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }

    /** One column of an Excel (.xls) download's first sheet, below its header row. */
    protected static List<String> column(byte[] xls, int index) throws IOException {
        List<String> values = new java.util.ArrayList<>();
        try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            for (Row row : workbook.getSheetAt(0)) {
                if (row.getRowNum() > 0) {
                    values.add(row.getCell(index).getStringCellValue());
                }
            }
        }
        return values;
    }

    /** Adds a user (password {@link #USER_PASSWORD}, in the department when one is given) as the administrator; its oid. */
    protected String addUser(String userId, String departmentOid) throws Exception {
        Map<String, Object> user = new HashMap<>();
        user.put("id", userId);
        user.put("name", "User " + userId);
        user.put("password", USER_PASSWORD);
        user.put("confirmPassword", USER_PASSWORD);
        user.put("pkDepartment", departmentOid);
        ok(postJson("/userQueryController/addUser", user));
        return (String) row(ok(get("/userQueryController/getDataGridUsers")), "id", userId).get("oid");
    }

    /** Makes the preferred file volume uploadfiles (its service uploadservice: the two may differ), which uploads go to, unless it is there (the platform starts with none). */
    protected void preferredVolume() throws Exception {
        if (!String.valueOf(get("/pvolumesController/getPvolumesPage?pageSize=100&pageIndex=1").get("data")).contains("uploadfiles")) {
            Map<String, Object> volume = new HashMap<>();
            volume.put("name", "uploadfiles");
            volume.put("service", "uploadservice");
            volume.put("host", "localhost");
            volume.put("isvalid", true);
            volume.put("path", System.getProperty("java.io.tmpdir") + "/uploadfiles");
            ok(postJson("/pvolumesController/savePvolume", volume));
        }
    }

    /** The row of the answer's data list whose field has the value (null when none has). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> row(Map<String, Object> answer, String field, Object value) {
        Object data = answer.get("data");
        if (data instanceof List) {
            for (Map<String, Object> row : (List<Map<String, Object>>) data) {
                if (value.equals(row.get(field))) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * The first row of the data a route answers (as the administrator) whose field holds the value; null when none
     * does. An answer that carries a success flag (a BaseResult, not a grid) must be a success.
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> row(String pathAndQuery, String field, Object value) throws Exception {
        Map<String, Object> answer = get(pathAndQuery);
        if (answer.containsKey("success")) {
            ok(answer);
        }
        for (Map<String, Object> row : (List<Map<String, Object>>) answer.get("data")) {
            if (value.equals(row.get(field))) {
                return row;
            }
        }
        return null;
    }

    /** A map of the names and values (name, value, name, value, ...). */
    protected static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    /** The answer must be a success; gives it back. */
    protected static Map<String, Object> ok(Map<String, Object> answer) {
        if (answer == null || !Boolean.TRUE.equals(answer.get("success"))) {
            throw new AssertionError("expected success, got " + answer);
        }
        return answer;
    }
}
