/*
 * Tests the platform's log routes as the administrator. Two new users log in and out so their
 * logins are recorded. The save period is set to 6 and read back, and logins are queried by a user
 * pattern and exported to an Excel sheet. An entry written straight into PLLOG two years back is
 * then deleted by date. Further tests cover refused deletes and periods, the rows and columns of
 * operation exports, and operating users without passwords. criteria and operations build the
 * query bodies, and export opens the first sheet of an export.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

import javax.sql.DataSource;
import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Logs (/loginBasicController): the platform logs the logins it checks; the administrator queries them, sets and
 * reads the save period, exports them to Excel and deletes those before a date.
 */
class LogBasicControllerTest extends ApiTestSupport {

    /**
     * Platform database, used to write a log entry with a past date directly into PLLOG.
     */
    @Autowired
    @Qualifier("platformStandInDataSource")
    private DataSource platformDatabase;

    @Test
    @SuppressWarnings("unchecked")
    void queryExportAndDeleteLogs() throws Exception {
        // Each user logs in by token and then logs out, so the login query below has one entry per
        // user.
        for (String user : new String[]{"logusera", "loguserb"}) {
            newUser(user, "Pass@loguser");
            ok(exchange("/loginController/logout", HttpMethod.POST, null, null, token(user, "Pass@loguser"), Map.class));
        }
        ok(postForm("/loginBasicController/savePeriod", "period", "6"));
        List<Map<String, Object>> periods = (List<Map<String, Object>>) ok(get("/loginBasicController/getPeroid")).get("data");
        // getPeroid lists every period option, and the one marked choose must be code 6, the value
        // just saved.
        assertEquals("6", periods.stream().filter(p -> Boolean.TRUE.equals(p.get("choose"))).findFirst().orElseThrow(AssertionError::new).get("code"));

        // The pattern loguser* matches both users, and logType 0 restricts the query to login
        // entries, so the total is 2.
        Map<String, Object> logins = criteria("loguser*");
        logins.put("logType", 0);
        Map<String, Object> answer = ok(postJson("/loginBasicController/getLogListByContion", logins));
        assertEquals(2, answer.get("total"));
        assertEquals(new HashSet<>(Arrays.asList("logusera", "loguserb")), new HashSet<>(users(answer)));
        assertEquals("登录", ((List<Map<String, Object>>) answer.get("data")).get(0).get("type"));
        ok(get("/loginBasicController/getOperatingUsers"));

        // The export takes the same criteria as the query and returns the workbook bytes.
        byte[] excel = exchange("/loginBasicController/exportLogs", HttpMethod.POST, logins, MediaType.APPLICATION_JSON, adminToken(), byte[].class);
        try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(excel))) {
            Sheet sheet = workbook.getSheetAt(0);
            // Row 0 holds the headers, and rows 1 and 2 hold the two users, whose display names
            // are in column 1 in either order.
            assertEquals("用户名", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals(new HashSet<>(Arrays.asList("logusera name", "loguserb name")),
                    new HashSet<>(Arrays.asList(sheet.getRow(1).getCell(1).getStringCellValue(), sheet.getRow(2).getCell(1).getStringCellValue())));
        }

        // An entry of two years ago (the platform's, made for the test) goes; today's stay.
        new JdbcTemplate(platformDatabase).update("INSERT INTO PLLOG (PLUID, PLUSER, PLDATE, PLLOGTYPE) VALUES ('logold', 'logold', ?, '登录')",
                Timestamp.valueOf(LocalDateTime.now().minusYears(2)));
        // Period 0 is set first so that the period check seen in refusedDeletesAndPeriods does not
        // refuse the delete below.
        ok(postForm("/loginBasicController/savePeriod", "period", "0"));
        assertEquals(1, ok(postJson("/loginBasicController/getLogListByContion", criteria("logold"))).get("total"));
        // Logs dated before a year ago go, so the two-year-old entry is removed and today's two
        // logins remain.
        ok(exchange("/loginBasicController/deleteLog?deleteDate=" + LocalDate.now().minusYears(1), HttpMethod.DELETE, null, null, adminToken(), Map.class));
        assertEquals(0, ok(postJson("/loginBasicController/getLogListByContion", criteria("logold"))).get("total"));
        assertEquals(2, ok(postJson("/loginBasicController/getLogListByContion", logins)).get("total"));
    }

    @Test
    void refusedDeletesAndPeriods() throws Exception {
        ok(postForm("/loginBasicController/savePeriod", "period", "6"));
        // Only logs older than the save period may go; a date is required.
        assertEquals(500, exchange("/loginBasicController/deleteLog?deleteDate=" + LocalDate.now().minusMonths(2), HttpMethod.DELETE, null, null, adminToken(), Map.class).get("status"));
        assertEquals(500, exchange("/loginBasicController/deleteLog", HttpMethod.DELETE, null, null, adminToken(), Map.class).get("status"));
        // A date that does not parse is refused with 500 as well.
        assertEquals(500, exchange("/loginBasicController/deleteLog?deleteDate=someday", HttpMethod.DELETE, null, null, adminToken(), Map.class).get("status"));

        // A period that is not a number answers success false, and the saved 6 stays chosen.
        Map<String, Object> answer = postForm("/loginBasicController/savePeriod", "period", "half a year");
        assertFalse((Boolean) answer.get("success"));
        assertTrue(String.valueOf(ok(get("/loginBasicController/getPeroid")).get("data")).contains("code=6, value=六个月, choose=true"));
    }

    @Test
    void logExportsInOneSecondHoldTheirOwnRows() throws Exception {
        setPeriods("checkloga", 2);
        // Waits until the next whole second starts so both exports fall in the same second. Each
        // must still hold only its own rows: a header plus 2, then a header plus 1.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        assertEquals(3, export(operations("checkloga", 2)).getPhysicalNumberOfRows());
        assertEquals(2, export(operations("checkloga", 1)).getPhysicalNumberOfRows());
    }

    @Test
    void logExportPutsResultAndDescriptionUnderTheirHeaders() throws Exception {
        setPeriods("checklogb", 1);
        Sheet sheet = export(operations("checklogb", 1));
        // Columns 6 and 7 of the header row name the result and the description. Row 1 holds the
        // first operation's result and, as description, 6, the value savePeriod was called with.
        assertEquals(Arrays.asList("操作结果", "描述", "成功", "6"), Arrays.asList(sheet.getRow(0).getCell(6).toString(),
                sheet.getRow(0).getCell(7).toString(), sheet.getRow(1).getCell(6).toString(), sheet.getRow(1).getCell(7).toString()));
    }

    @Test
    void operatingUsersCarryNoPasswords() throws Exception {
        newUser("secAdmin", "Pass@logsec");
        newUser("auditAdmin", "Pass@logaud");
        // auditAdmin reads the operating users; the secAdmin row is found by userName and must
        // have no pwd.
        Map<String, Object> secAdmin = row(ok(getAs(token("auditAdmin", "Pass@logaud"), "/loginBasicController/getOperatingUsers")), "userName", "secAdmin");
        assertNotNull(secAdmin);
        assertNull(secAdmin.get("pwd"));
    }

    /** Adds the user, who sets the save period (6 months) the given times: general operations of his own in the log. */
    private void setPeriods(String user, int times) throws Exception {
        // The user logs in with his own token, so each savePeriod call is logged as his operation.
        newUser(user, "Pass@checklog");
        String token = token(user, "Pass@checklog");
        for (int i = 0; i < times; i++) {
            ok(postFormAs(token, "/loginBasicController/savePeriod", "period", "6"));
        }
    }

    /** The first sheet of the log export of the criteria. */
    private Sheet export(Map<String, Object> criteria) throws Exception {
        byte[] excel = exchange("/loginBasicController/exportLogs", HttpMethod.POST, criteria, MediaType.APPLICATION_JSON, adminToken(), byte[].class);
        // Only the first sheet is returned; the workbook is read from the bytes in memory.
        return new HSSFWorkbook(new ByteArrayInputStream(excel)).getSheetAt(0);
    }

    /** The user's newest general operations, one page of the size. */
    private static Map<String, Object> operations(String user, int pageSize) {
        Map<String, Object> criteria = criteria(user);
        // logType 3 selects general operations, and the page size sets how many rows the export
        // holds.
        criteria.put("logType", 3);
        criteria.put("pageSize", pageSize);
        return criteria;
    }

    private static Map<String, Object> criteria(String userName) {
        Map<String, Object> criteria = new HashMap<>();
        criteria.put("pageNo", 1);
        // Page 1 with 50 rows; userName may be a pattern with *, as in loguser*.
        criteria.put("pageSize", 50);
        criteria.put("userName", userName);
        return criteria;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> users(Map<String, Object> answer) {
        List<Object> users = new ArrayList<>();
        ((List<Map<String, Object>>) answer.get("data")).forEach(row -> users.add(row.get("username")));
        return users;
    }
}
