// A stand-in for the school's API server (the app's backend), which cannot be had here.
package com.velnenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Answers every method of com.velnenor.api.ApiService at POST /api/&lt;method&gt; on a free localhost
 * port. The data comes from stubs/school.json (read again on each start, so every server starts
 * fresh) and every reply is computed from the request and that data: Status "Success" with
 * Message and the method's list, or Status "Failure" with a Message saying what did not match.
 */
public final class SchoolServer {

    private static final String DATA_FILE = "stubs/school.json";
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final DateTimeFormatter WORK_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
    private static final DateTimeFormatter NOTICE_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter REQUEST_DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter COMMENT_DATE = DateTimeFormatter.ofPattern("MMM ppd yyyy pph:mma", Locale.ENGLISH);
    private static final DateTimeFormatter TIME_12H = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    /** A request that the data cannot answer; its message goes back as the reply's Message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    private final JsonObject data;
    private final HttpServer server;
    private final AtomicInteger handled = new AtomicInteger();
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();

    private SchoolServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::serve);
        server.start();
    }

    /** Loads stubs/school.json (relative to the working directory) and starts on a free port. */
    public static SchoolServer start() {
        try {
            String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
            return new SchoolServer(JsonParser.parseString(json).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL the app's ApiClient needs, such as "http://localhost:40123/". */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The preferences of the signed-in user for "admin", "teacher" or "parent" (a copy). */
    public JsonObject user(String role) {
        JsonObject users = data.getAsJsonObject("Users");
        if (!users.has(role))
            throw new IllegalArgumentException("No user for role " + role);
        return users.getAsJsonObject(role).deepCopy();
    }

    /** How many calls have been answered so far. */
    public int handled() {
        return handled.get();
    }

    /** The body of the last call of the method, or null when there was none. */
    public JsonObject lastRequest(String method) {
        String body = lastBodies.get(method);
        return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
    }

    /** Runs the server by itself: prints its URL and serves until the process ends. */
    public static void main(String[] args) {
        System.out.println(start().url());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        int code = 200;
        JsonObject reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            reply = failure("Only POST is served.");
        } else {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            lastBodies.put(method, body);
            synchronized (this) {
                reply = answer(method, exchange.getRequestHeaders().getFirst("Authorization"), body);
            }
            if (reply == null) {
                code = 404;
                reply = failure("Unknown method: " + method);
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        handled.incrementAndGet();
    }

    /** The reply to one call; null for a method the service does not have. */
    private JsonObject answer(String method, String token, String body) {
        try {
            if (signedInUser(token) == null)
                throw new Fail("Your session has expired. Please sign in again.");
            JsonElement parsed = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            if (parsed == null || !parsed.isJsonObject())
                throw new Fail("The request has no JSON body.");
            JsonObject req = parsed.getAsJsonObject();
            String dbCon = str(req, "DbCon");
            if (dbCon != null && !dbCon.isEmpty() && !dbCon.equals(str(school(), "DbCon")))
                throw new Fail("Unknown school database: " + dbCon);
            switch (method) {
                case "getFreeTeachers": return getFreeTeachers(req);
                case "getNotifications": return getNotifications(req);
                case "markNotificationRead": return markNotificationRead(req);
                case "searchStudent": return searchStudent(req);
                case "getTimeTable": return timetable(req, teacherPeriods(need("Teachers", "TeacherId", str(req, "TeacherId"), "Teacher")));
                case "getClassTimeTable": return timetable(req, classPeriods(need("Classes", "ClassId", str(req, "ClassId"), "Class")));
                case "getStudentTimeTable": return timetable(req, classPeriods(studentClass(req)));
                case "getClasses": return getClasses(req);
                case "getComments": return getComments(req);
                case "addComment": return addComment(req);
                case "removeComment": return removeComment(req);
                case "removeSubComment": return removeSubComment(req);
                case "getDayReport": return getDayReport(req);
                case "getPreviousWorks": return getPreviousWorks(req);
                case "getWorks": return getWorks(req);
                case "getNotices": return getNotices(req);
                case "fetchNotices": return fetchNotices(req);
                case "fetchTeacherNotices": return fetchTeacherNotices(req);
                case "fetchParentNotices": return fetchParentNotices(req);
                case "getClassResults": return classResults(req, false);
                case "getTermClassResults": return classResults(req, true);
                case "getStudentTests": return studentTests(req, false);
                case "getTermStudentTests": return studentTests(req, true);
                default: return null;
            }
        } catch (Fail e) {
            return failure(e.getMessage());
        } catch (RuntimeException e) {
            return failure("Bad request: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- timetables

    private JsonObject getFreeTeachers(JsonObject req) {
        int day = intOf(req, "Id", 0);
        if (day < 1 || day > 7)
            throw new Fail("Unknown weekday: " + day);
        StringBuilder slots = new StringBuilder();
        for (JsonObject slot : all("Slots"))
            slots.append(slots.length() > 0 ? ", " : "").append(str(slot, "Start")).append(" - ").append(str(slot, "End"));
        JsonArray free = new JsonArray();
        for (JsonObject teacher : all("Teachers")) {
            String id = str(teacher, "TeacherId");
            boolean busy = all("Periods").stream().anyMatch(p -> intOf(p, "Day", 0) == day
                    && id.equals(str(teacherClass(str(p, "TeacherClassId")), "TeacherId")));
            if (!busy) {
                JsonObject row = new JsonObject();
                row.addProperty("TeacherId", teacher.get("TeacherId").getAsInt());
                row.addProperty("TeacherName", str(teacher, "Name"));
                row.addProperty("ContactNumber", str(teacher, "ContactNumber"));
                row.addProperty("PhotoPath", str(teacher, "PhotoPath"));
                row.addProperty("FreePeriods", slots.toString());
                free.add(row);
            }
        }
        return success("FreeTeachersInfo", free);
    }

    private List<JsonObject> teacherPeriods(JsonObject teacher) {
        String id = str(teacher, "TeacherId");
        return filter(all("Periods"), p -> id.equals(str(teacherClass(str(p, "TeacherClassId")), "TeacherId")));
    }

    private List<JsonObject> classPeriods(JsonObject schoolClass) {
        String id = str(schoolClass, "ClassId");
        return filter(all("Periods"), p -> id.equals(str(teacherClass(str(p, "TeacherClassId")), "ClassId")));
    }

    /**
     * The periods as TimeTableData rows, of one weekday when the request names a Day (1-7), in the
     * order of the stored keys (day, then teacher class), not by time: the app sorts them itself.
     */
    private JsonObject timetable(JsonObject req, List<JsonObject> periods) {
        int day = intOf(req, "Day", -1);
        periods.sort(Comparator.comparing((JsonObject p) -> intOf(p, "Day", 0)).thenComparing(p -> intOf(p, "TeacherClassId", 0)));
        JsonArray rows = new JsonArray();
        for (JsonObject period : periods) {
            if (day != -1 && intOf(period, "Day", 0) != day)
                continue;
            JsonObject tc = teacherClass(str(period, "TeacherClassId"));
            JsonObject slot = need("Slots", "Slot", str(period, "Slot"), "Slot");
            JsonObject schoolClass = need("Classes", "ClassId", str(tc, "ClassId"), "Class");
            String start = str(slot, "Start"), end = str(slot, "End");
            boolean noticePermission = tc.get("NoticePermission").getAsBoolean();
            JsonObject row = new JsonObject();
            row.addProperty("TeacherClassId", tc.get("TeacherClassId").getAsInt());
            row.addProperty("ClassId", tc.get("ClassId").getAsInt());
            row.addProperty("ClassName", str(schoolClass, "ClassName"));
            row.addProperty("SubjectId", tc.get("SubjectId").getAsInt());
            row.addProperty("SubjectName", subjectName(str(tc, "SubjectId")));
            row.addProperty("TeacherId", tc.get("TeacherId").getAsInt());
            row.addProperty("UserTeacherId", tc.get("TeacherId").getAsInt());
            row.addProperty("TeacherName", teacherName(str(tc, "TeacherId")));
            row.addProperty("IsClassTeacher", str(tc, "TeacherId").equals(str(schoolClass, "ClassTeacherId")));
            row.addProperty("DayId", intOf(period, "Day", 0));
            row.addProperty("Day", DAYS[intOf(period, "Day", 1) - 1]);
            row.addProperty("DayName", DAYS[intOf(period, "Day", 1) - 1]);
            row.addProperty("StartTime", start);
            row.addProperty("EndTime", end);
            row.addProperty("PeriodTime", start + " - " + end);
            row.addProperty("Time", LocalTime.parse(start).format(TIME_12H) + " - " + LocalTime.parse(end).format(TIME_12H));
            row.addProperty("HasNoticePermission", noticePermission);
            JsonArray options = new JsonArray();
            for (int option = 1; option <= 8; option++)
                if (option != 3 || noticePermission)   // option 3 is the notices screen
                    options.add(option);
            row.add("Options", options);
            rows.add(row);
        }
        return success("TimeTableData", rows);
    }

    private JsonObject getClasses(JsonObject req) {
        String id = str(req, "Id");
        if (!"-1".equals(id))
            need("Teachers", "TeacherId", id, "Coordinator");
        JsonArray rows = new JsonArray();
        for (JsonObject schoolClass : all("Classes")) {
            if ("-1".equals(id) || id.equals(str(schoolClass, "CoordinatorId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("ClassId", schoolClass.get("ClassId").getAsInt());
                row.addProperty("ClassName", str(schoolClass, "ClassName"));
                row.addProperty("ClassTeacherId", schoolClass.get("ClassTeacherId").getAsInt());
                row.addProperty("ClassTeacherName", teacherName(str(schoolClass, "ClassTeacherId")));
                rows.add(row);
            }
        }
        return success("Classes", rows);
    }

    // ---------------------------------------------------------------- notifications, students

    private JsonObject getNotifications(JsonObject req) {
        int userType = intOf(req, "UserTypeId", 0);
        String userId = str(req, "UserId");
        int status = intOf(req, "StatusId", -1), category = intOf(req, "CategoryId", -1);
        if (userType == 3)
            need("Teachers", "TeacherId", userId, "Teacher");
        else if (userType == 2)
            need("Parents", "ParentId", userId, "Parent");
        else if (userType != 1)
            throw new Fail("Unknown user type: " + userType);
        List<JsonObject> items = filter(all("Notifications"), n -> intOf(n, "UserTypeId", 0) == userType
                && ("-1".equals(userId) || str(n, "UserId").equals(userId))
                && (status == -1 || n.get("IsRead").getAsBoolean() == (status == 1))
                && (category == -1 || intOf(n, "CategoryId", 0) == category));
        JsonArray rows = new JsonArray();
        for (JsonObject n : page(items, "Id", req)) {
            JsonObject target = new JsonObject();
            target.addProperty("TypeId", intOf(n, "TypeId", 0));
            target.addProperty("ReferenceId", intOf(n, "ReferenceId", 0));
            target.addProperty("ExtraValue", n.has("ExtraValue") ? str(n, "ExtraValue") : "");
            JsonObject row = new JsonObject();
            row.addProperty("Id", intOf(n, "Id", 0));
            row.addProperty("Message", str(n, "Text"));
            row.addProperty("Date", str(n, "Date"));
            row.addProperty("IsRead", n.get("IsRead").getAsBoolean());
            row.addProperty("CategoryId", intOf(n, "CategoryId", 0));
            row.add("Data", target);
            rows.add(row);
        }
        return success("RetreiveNotification", rows);
    }

    private JsonObject markNotificationRead(JsonObject req) {
        JsonObject notification = need("Notifications", "Id", str(req, "Id"), "Notification");
        notification.addProperty("IsRead", true);
        return success("Notification marked as read.");
    }

    private JsonObject searchStudent(JsonObject req) {
        String text = str(req, "Searchstring") == null ? "" : str(req, "Searchstring").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty())
            throw new Fail("Please enter name to search.");
        String teacherId = str(req, "TeacherId");
        Set<String> classes = new HashSet<>();
        if (!"-1".equals(teacherId)) {
            need("Teachers", "TeacherId", teacherId, "Teacher");
            boolean coordinator = req.has("IsCord") && req.get("IsCord").getAsBoolean();
            for (JsonObject tc : all("TeacherClasses"))
                if (teacherId.equals(str(tc, "TeacherId")))
                    classes.add(str(tc, "ClassId"));
            for (JsonObject c : all("Classes"))
                if (teacherId.equals(str(c, "ClassTeacherId")) || (coordinator && teacherId.equals(str(c, "CoordinatorId"))))
                    classes.add(str(c, "ClassId"));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject student : all("Students")) {
            if (!str(student, "Name").toLowerCase(Locale.ROOT).contains(text))
                continue;
            if (!"-1".equals(teacherId) && !classes.contains(str(student, "ClassId")))
                continue;
            JsonObject parent = need("Parents", "ParentId", str(student, "ParentId"), "Parent");
            JsonObject row = new JsonObject();
            row.addProperty("StudentId", student.get("StudentId").getAsInt());
            row.addProperty("Name", str(student, "Name"));
            row.addProperty("ClassId", student.get("ClassId").getAsInt());
            row.addProperty("ClassName", className(str(student, "ClassId")));
            row.addProperty("RollNo", student.get("RollNo").getAsInt());
            row.addProperty("AdmissionCode", str(student, "AdmissionCode"));
            row.addProperty("ParentId", parent.get("ParentId").getAsInt());
            row.addProperty("ParentName", str(parent, "Name"));
            row.addProperty("ContactNumber", str(parent, "ContactNumber"));
            rows.add(row);
        }
        return success("Students", rows);
    }

    // ---------------------------------------------------------------- comments

    /** The work or notice a comment call is about ("work" or "notice" and its Id). */
    private JsonObject commentTarget(JsonObject req) {
        String on = str(req, "CommentOn");
        if ("work".equalsIgnoreCase(on))
            return need("Works", "WorkId", str(req, "Id"), "Work");
        if ("notice".equalsIgnoreCase(on))
            return need("Notices", "Id", str(req, "Id"), "Notice");
        throw new Fail("Comments are kept on a work or a notice, not on " + on);
    }

    private JsonObject getComments(JsonObject req) {
        commentTarget(req);
        int userType = intOf(req, "UserTypeId", 0);
        String userId = str(req, "LoggedInId");
        JsonArray rows = new JsonArray();
        for (JsonObject c : all("Comments")) {
            if (!str(c, "CommentOn").equalsIgnoreCase(str(req, "CommentOn")) || !str(c, "RefId").equals(str(req, "Id")))
                continue;
            // a parent sees the public comments and their own
            if (userType == 2 && !c.get("IsPublic").getAsBoolean() && !isAuthor(c, userType, userId))
                continue;
            JsonArray replies = new JsonArray();
            for (JsonElement element : c.getAsJsonArray("Reply")) {
                JsonObject sub = element.getAsJsonObject();
                JsonObject reply = new JsonObject();
                reply.addProperty("SubId", sub.get("SubId").getAsInt());
                reply.addProperty("SubCommentText", str(sub, "SubCommentText"));
                reply.add("SubUserDetails", person(intOf(sub, "UserTypeId", 0), str(sub, "UserId")));
                replies.add(reply);
            }
            JsonObject row = new JsonObject();
            row.addProperty("Id", str(c, "Id"));
            row.addProperty("Comment", str(c, "Comment"));
            row.addProperty("Date", str(c, "Date"));
            row.addProperty("IsPublic", c.get("IsPublic").getAsBoolean());
            row.add("User", person(intOf(c, "UserTypeId", 0), str(c, "UserId")));
            row.add("Reply", replies);
            rows.add(row);
        }
        return success("Comments", rows);
    }

    private JsonObject addComment(JsonObject req) {
        JsonObject target = commentTarget(req);
        String text = str(req, "Comment") == null ? "" : str(req, "Comment").trim();
        if (text.isEmpty())
            throw new Fail("Please enter the comment.");
        int userType = intOf(req, "UserTypeId", 0);
        person(userType, str(req, "LoggedInId"));   // fails for an unknown author
        int id = 1;
        for (JsonObject c : all("Comments"))
            id = Math.max(id, intOf(c, "Id", 0) + 1);
        JsonObject comment = new JsonObject();
        comment.addProperty("Id", id);
        comment.addProperty("CommentOn", str(req, "CommentOn").toLowerCase(Locale.ROOT));
        comment.addProperty("RefId", target.has("WorkId") ? intOf(target, "WorkId", 0) : intOf(target, "Id", 0));
        comment.addProperty("UserTypeId", userType);
        comment.addProperty("UserId", str(req, "LoggedInId"));
        comment.addProperty("IsPublic", !req.has("IsPublic") || req.get("IsPublic").getAsBoolean());
        comment.addProperty("Comment", text);
        comment.addProperty("Date", LocalDateTime.now().format(COMMENT_DATE));
        comment.add("Reply", new JsonArray());
        data.getAsJsonArray("Comments").add(comment);
        JsonObject reply = success("SUCCESS");
        reply.addProperty("CommentId", id);
        return reply;
    }

    private JsonObject removeComment(JsonObject req) {
        JsonArray comments = data.getAsJsonArray("Comments");
        for (int i = 0; i < comments.size(); i++) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (str(c, "Id").equals(str(req, "CommentId")) && str(c, "CommentOn").equalsIgnoreCase(str(req, "CommentOn"))) {
                mayDelete(c, req);
                comments.remove(i);
                return success("Comment deleted.");
            }
        }
        throw new Fail("Comment not found: " + str(req, "CommentId"));
    }

    private JsonObject removeSubComment(JsonObject req) {
        for (JsonObject c : all("Comments")) {
            if (!str(c, "CommentOn").equalsIgnoreCase(str(req, "CommentOn")))
                continue;
            JsonArray replies = c.getAsJsonArray("Reply");
            for (int i = 0; i < replies.size(); i++) {
                JsonObject sub = replies.get(i).getAsJsonObject();
                if (str(sub, "SubId").equals(str(req, "SubCommentId"))) {
                    mayDelete(sub, req);
                    replies.remove(i);
                    return success("Reply deleted.");
                }
            }
        }
        throw new Fail("Reply not found: " + str(req, "SubCommentId"));
    }

    /** An admin may delete any comment; anyone else only their own. */
    private void mayDelete(JsonObject comment, JsonObject req) {
        int userType = intOf(req, "UserTypeId", 0);
        if (userType != 1 && !isAuthor(comment, userType, str(req, "LoggedInId")))
            throw new Fail("You can delete only your own comments.");
    }

    private static boolean isAuthor(JsonObject comment, int userType, String userId) {
        return intOf(comment, "UserTypeId", 0) == userType && str(comment, "UserId").equals(userId);
    }

    /** Name and PhotoPath of an admin (1), parent (2) or teacher (3). */
    private JsonObject person(int userType, String id) {
        JsonObject person = new JsonObject();
        if (userType == 1) {
            boolean known = data.getAsJsonObject("Users").entrySet().stream().map(e -> e.getValue().getAsJsonObject())
                    .anyMatch(u -> intOf(u, "UserType", 0) == 1 && (str(u, "AdminId").equals(id) || str(u, "UserId").equals(id)));
            if (!known)
                throw new Fail("Admin not found: " + id);
            person.addProperty("Name", str(school(), "AdminName"));
            person.addProperty("PhotoPath", "");
        } else if (userType == 2) {
            person.addProperty("Name", str(need("Parents", "ParentId", id, "Parent"), "Name"));
            person.addProperty("PhotoPath", "");
        } else if (userType == 3) {
            JsonObject teacher = need("Teachers", "TeacherId", id, "Teacher");
            person.addProperty("Name", str(teacher, "Name"));
            person.addProperty("PhotoPath", str(teacher, "PhotoPath"));
        } else {
            throw new Fail("Unknown user type: " + userType);
        }
        return person;
    }

    // ---------------------------------------------------------------- works

    private JsonObject getDayReport(JsonObject req) {
        JsonObject student = need("Students", "StudentId", str(req, "StudentId"), "Student");
        Predicate<LocalDate> when = dateFilter(req);
        List<JsonObject> works = filter(all("Works"), w -> str(teacherClass(str(w, "TeacherClassId")), "ClassId")
                .equals(str(student, "ClassId")) && when.test(workDate(w, "SelectedDate")));
        works.sort(Comparator.comparing(w -> workDate(w, "SelectedDate")));
        JsonArray rows = new JsonArray();
        for (JsonObject work : works)
            rows.add(workRow(work));
        JsonObject report = new JsonObject();
        report.addProperty("StudentId", student.get("StudentId").getAsInt());
        report.addProperty("StudentName", str(student, "Name"));
        report.addProperty("ClassName", className(str(student, "ClassId")));
        report.addProperty("Date", str(req, "EffectiveDate"));
        report.add("Works", rows);
        return success("DayReport", report);
    }

    private JsonObject getPreviousWorks(JsonObject req) {
        String tc = str(need("TeacherClasses", "TeacherClassId", str(req, "TeacherClassId"), "Teacher class"), "TeacherClassId");
        JsonArray rows = new JsonArray();
        for (JsonObject work : page(filter(all("Works"), w -> str(w, "TeacherClassId").equals(tc)), "WorkId", req))
            rows.add(workRow(work));
        return success("PrevWorks", rows);
    }

    private JsonObject getWorks(JsonObject req) {
        String classId = str(need("Students", "StudentId", str(req, "StudentId"), "Student"), "ClassId");
        Predicate<LocalDate> when = dateFilter(req);
        List<JsonObject> works = filter(all("Works"), w -> str(teacherClass(str(w, "TeacherClassId")), "ClassId")
                .equals(classId) && when.test(workDate(w, "SelectedDate")));
        JsonArray rows = new JsonArray();
        for (JsonObject work : page(works, "WorkId", req))
            rows.add(workRow(work));
        return success("Works", rows);
    }

    private JsonObject workRow(JsonObject work) {
        JsonObject tc = teacherClass(str(work, "TeacherClassId"));
        JsonObject row = new JsonObject();
        row.addProperty("WorkId", intOf(work, "WorkId", 0));
        row.addProperty("Type", str(work, "Type"));
        row.addProperty("Title", str(work, "Title"));
        row.addProperty("Description", str(work, "Description"));
        row.addProperty("TeacherClassId", intOf(tc, "TeacherClassId", 0));
        row.addProperty("SubjectId", intOf(tc, "SubjectId", 0));
        row.addProperty("Subject", subjectName(str(tc, "SubjectId")));
        row.addProperty("TeacherId", intOf(tc, "TeacherId", 0));
        row.addProperty("Teacher", teacherName(str(tc, "TeacherId")));
        row.addProperty("Avatar", str(need("Teachers", "TeacherId", str(tc, "TeacherId"), "Teacher"), "PhotoPath"));
        row.addProperty("AvatarName", teacherName(str(tc, "TeacherId")));
        row.addProperty("ClassId", str(tc, "ClassId"));
        row.addProperty("ClassName", className(str(tc, "ClassId")));
        row.addProperty("Date", str(work, "Date"));
        row.addProperty("SelectedDate", str(work, "SelectedDate"));
        row.addProperty("ApprovalStatus", intOf(work, "ApprovalStatus", 0));
        row.addProperty("IsCommentEnabled", true);
        row.addProperty("CommentCount", countComments("work", str(work, "WorkId")));
        row.addProperty("Remark", work.has("Remark") ? str(work, "Remark") : "");
        row.addProperty("Reference", work.has("Reference") ? str(work, "Reference") : "");
        row.addProperty("Attachment", work.has("Attachment") ? str(work, "Attachment") : "");
        row.addProperty("Link", work.has("Link") ? str(work, "Link") : "");
        row.addProperty("IsSolution", work.has("IsSolution") && work.get("IsSolution").getAsBoolean());
        row.add("Images", work.has("Images") ? work.get("Images").deepCopy() : new JsonArray());
        return row;
    }

    // ---------------------------------------------------------------- notices

    private JsonObject getNotices(JsonObject req) {
        String classId = str(need("Students", "StudentId", str(req, "StudentId"), "Student"), "ClassId");
        Predicate<LocalDate> when = dateFilter(req);
        return notices("Notices", req, n -> ("-1".equals(str(n, "ClassId")) || str(n, "ClassId").equals(classId))
                && when.test(LocalDate.parse(str(n, "SelectedDate"), NOTICE_DATE)));
    }

    private JsonObject fetchNotices(JsonObject req) {
        String userId = knownAuthor(str(req, "UserId"));
        return notices("ShowNotices", req, n -> str(n, "CreatedBy").equals(userId));
    }

    private JsonObject fetchTeacherNotices(JsonObject req) {
        String userId = str(need("Teachers", "TeacherId", str(req, "UserId"), "Teacher"), "TeacherId");
        int tcId = intOf(req, "TeacherClassId", 0);
        String classId = tcId > 0 ? str(need("TeacherClasses", "TeacherClassId", String.valueOf(tcId), "Teacher class"), "ClassId") : null;
        return notices("ShowNotices", req, n -> str(n, "CreatedBy").equals(userId)
                && (classId == null || str(n, "ClassId").equals(classId)));
    }

    private JsonObject fetchParentNotices(JsonObject req) {
        if (intOf(req, "UserTypeId", 2) != 2)
            throw new Fail("Parent notices are asked for with UserTypeId 2.");
        String parentId = str(need("Parents", "ParentId", str(req, "Id"), "Parent"), "ParentId");
        Set<String> classes = new HashSet<>();
        for (JsonObject student : all("Students"))
            if (parentId.equals(str(student, "ParentId")))
                classes.add(str(student, "ClassId"));
        return notices("ShowNotices", req, n -> "-1".equals(str(n, "ClassId")) || classes.contains(str(n, "ClassId")));
    }

    /** A notice list: the matching notices, newest first, one page after ChunkStart. */
    private JsonObject notices(String listName, JsonObject req, Predicate<JsonObject> match) {
        JsonArray rows = new JsonArray();
        for (JsonObject n : page(filter(all("Notices"), match), "Id", req)) {
            boolean school = "-1".equals(str(n, "ClassId"));
            JsonObject row = new JsonObject();
            row.addProperty("Id", intOf(n, "Id", 0));
            row.addProperty("Title", str(n, "Title"));
            row.addProperty("Description", str(n, "Description"));
            row.addProperty("Date", str(n, "Date"));
            row.addProperty("SelectedDate", str(n, "SelectedDate"));
            row.addProperty("ClassId", intOf(n, "ClassId", -1));
            row.addProperty("EntityFor", school ? "All" : className(str(n, "ClassId")));
            row.addProperty("CreatedBy", authorName(str(n, "CreatedBy")));
            row.addProperty("IsCommentEnabled", true);
            row.addProperty("CommentCount", countComments("notice", str(n, "Id")));
            row.add("Images", n.has("Images") ? n.get("Images").deepCopy() : new JsonArray());
            row.add("Attachments", n.has("Attachments") ? n.get("Attachments").deepCopy() : new JsonArray());
            rows.add(row);
        }
        return success(listName, rows);
    }

    /** The id of a user who can post notices: the admin or a teacher. */
    private String knownAuthor(String userId) {
        if (isAdminId(userId))
            return userId;
        return str(need("Teachers", "TeacherId", userId, "User"), "TeacherId");
    }

    private String authorName(String userId) {
        return isAdminId(userId) ? str(school(), "AdminName") : teacherName(userId);
    }

    private boolean isAdminId(String userId) {
        return data.getAsJsonObject("Users").entrySet().stream().map(e -> e.getValue().getAsJsonObject())
                .anyMatch(u -> intOf(u, "UserType", 0) == 1 && str(u, "UserId").equals(userId));
    }

    private int countComments(String on, String id) {
        return filter(all("Comments"), c -> on.equals(str(c, "CommentOn")) && str(c, "RefId").equals(id)).size();
    }

    // ---------------------------------------------------------------- results

    private JsonObject classResults(JsonObject req, boolean term) {
        JsonObject schoolClass = need("Classes", "ClassId", str(req, "ClassId"), "Class");
        String subjectId = subjectOf(req);
        JsonArray rows = new JsonArray();
        for (JsonObject test : tests(str(schoolClass, "ClassId"), subjectId, term)) {
            JsonObject row = testRow(test);
            JsonArray results = new JsonArray();
            for (Map.Entry<String, JsonElement> mark : test.getAsJsonObject("Marks").entrySet()) {
                JsonObject student = need("Students", "StudentId", mark.getKey(), "Student");
                JsonObject result = new JsonObject();
                result.addProperty("StudentId", student.get("StudentId").getAsInt());
                result.addProperty("StudentName", str(student, "Name"));
                result.addProperty("RollNo", student.get("RollNo").getAsInt());
                result.addProperty("Marks", mark.getValue().getAsDouble());
                result.addProperty("Percentage", percent(mark.getValue().getAsDouble(), test));
                results.add(result);
            }
            row.add("Results", results);
            rows.add(row);
        }
        return success("ClassResults", rows);
    }

    private JsonObject studentTests(JsonObject req, boolean term) {
        JsonObject student = need("Students", "StudentId", str(req, "StudentId"), "Student");
        String id = str(student, "StudentId");
        JsonArray rows = new JsonArray();
        for (JsonObject test : tests(str(student, "ClassId"), subjectOf(req), term)) {
            JsonObject row = testRow(test);
            JsonElement marks = test.getAsJsonObject("Marks").get(id);
            row.addProperty("StudentId", student.get("StudentId").getAsInt());
            row.addProperty("StudentName", str(student, "Name"));
            if (marks != null) {
                row.addProperty("Marks", marks.getAsDouble());
                row.addProperty("Percentage", percent(marks.getAsDouble(), test));
            } else {
                row.add("Marks", null);   // absent from the test
            }
            rows.add(row);
        }
        return success("ListOfAllTest", rows);
    }

    /** The request's SubjectId, or null (all subjects) when it is empty or -1. */
    private String subjectOf(JsonObject req) {
        String subjectId = str(req, "SubjectId");
        if (subjectId == null || subjectId.isEmpty() || "-1".equals(subjectId))
            return null;
        return str(need("Subjects", "SubjectId", subjectId, "Subject"), "SubjectId");
    }

    private List<JsonObject> tests(String classId, String subjectId, boolean term) {
        List<JsonObject> tests = filter(all("Tests"), t -> str(t, "ClassId").equals(classId)
                && (subjectId == null || str(t, "SubjectId").equals(subjectId)) && t.get("IsTerm").getAsBoolean() == term);
        tests.sort(Comparator.comparing(t -> LocalDate.parse(str(t, "Date"), NOTICE_DATE)));
        return tests;
    }

    private JsonObject testRow(JsonObject test) {
        double sum = 0, highest = 0;
        Set<Map.Entry<String, JsonElement>> marks = test.getAsJsonObject("Marks").entrySet();
        for (Map.Entry<String, JsonElement> mark : marks) {
            sum += mark.getValue().getAsDouble();
            highest = Math.max(highest, mark.getValue().getAsDouble());
        }
        JsonObject row = new JsonObject();
        row.addProperty("TestId", intOf(test, "TestId", 0));
        row.addProperty("TestName", str(test, "Name"));
        row.addProperty("TestDate", str(test, "Date"));
        row.addProperty("IsTerm", test.get("IsTerm").getAsBoolean());
        row.addProperty("ClassId", intOf(test, "ClassId", 0));
        row.addProperty("ClassName", className(str(test, "ClassId")));
        row.addProperty("SubjectId", intOf(test, "SubjectId", 0));
        row.addProperty("Subject", subjectName(str(test, "SubjectId")));
        row.addProperty("MaxMarks", intOf(test, "MaxMarks", 0));
        row.addProperty("ClassAverage", marks.isEmpty() ? 0 : Math.round(sum / marks.size() * 100) / 100.0);
        row.addProperty("HighestMarks", highest);
        return row;
    }

    private static double percent(double marks, JsonObject test) {
        return Math.round(marks * 10000.0 / intOf(test, "MaxMarks", 1)) / 100.0;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject school() {
        return data.getAsJsonObject("School");
    }

    private JsonObject signedInUser(String token) {
        if (token == null || token.isEmpty())
            return null;
        for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("Users").entrySet())
            if (token.equals(str(user.getValue().getAsJsonObject(), "Token")))
                return user.getValue().getAsJsonObject();
        return null;
    }

    /** The items of one of the data's lists (live objects: changing them changes the data). */
    private List<JsonObject> all(String list) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(list))
            items.add(element.getAsJsonObject());
        return items;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> match) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject item : items)
            if (match.test(item))
                matching.add(item);
        return matching;
    }

    /** The item of a list whose key has the given value, or a failure naming what was not found. */
    private JsonObject need(String list, String key, String value, String what) {
        for (JsonObject item : all(list))
            if (value != null && value.trim().equals(str(item, key)))
                return item;
        throw new Fail(what + " not found: " + (value == null || value.isEmpty() ? "(none given)" : value));
    }

    private JsonObject teacherClass(String id) {
        return need("TeacherClasses", "TeacherClassId", id, "Teacher class");
    }

    private String teacherName(String id) {
        return str(need("Teachers", "TeacherId", id, "Teacher"), "Name");
    }

    private String className(String id) {
        return str(need("Classes", "ClassId", id, "Class"), "ClassName");
    }

    private String subjectName(String id) {
        return str(need("Subjects", "SubjectId", id, "Subject"), "Name");
    }

    /** The student of the request's StudentId when it names one, else the request's ClassId. */
    private JsonObject studentClass(JsonObject req) {
        String studentId = str(req, "StudentId");
        if (studentId != null && !studentId.isEmpty())
            return need("Classes", "ClassId", str(need("Students", "StudentId", studentId, "Student"), "ClassId"), "Class");
        return need("Classes", "ClassId", str(req, "ClassId"), "Class");
    }

    /**
     * The request's date rule: EffectiveText "ALL" takes every date; anything else takes the dates
     * from EffectiveDate ("MMM dd, yyyy") on.
     */
    private static Predicate<LocalDate> dateFilter(JsonObject req) {
        if ("ALL".equalsIgnoreCase(str(req, "EffectiveText")))
            return d -> true;
        String text = str(req, "EffectiveDate");
        try {
            LocalDate from = LocalDate.parse(text == null ? "" : text.trim(), REQUEST_DATE);
            return d -> !d.isBefore(from);
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid EffectiveDate: " + text);
        }
    }

    private static LocalDate workDate(JsonObject work, String key) {
        return LocalDateTime.parse(str(work, key), WORK_DATE).toLocalDate();
    }

    /**
     * One page of items, newest (highest id) first: the items whose id is below ChunkStart (the
     * last id the app received; -1 for the first page), at most ChunkSize (default 20) of them.
     */
    private static List<JsonObject> page(List<JsonObject> items, String idKey, JsonObject req) {
        int start = intOf(req, "ChunkStart", -1), size = intOf(req, "ChunkSize", 20);
        List<JsonObject> page = new ArrayList<>();
        items.sort(Comparator.comparing((JsonObject item) -> intOf(item, idKey, 0)).reversed());
        for (JsonObject item : items)
            if ((start == -1 || intOf(item, idKey, 0) < start) && page.size() < size)
                page.add(item);
        return page;
    }

    /** A value as text (numbers and booleans too); null when absent or JSON null. */
    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A whole number sent as a number or as text; the default when absent or empty. */
    private static int intOf(JsonObject object, String key, int fallback) {
        String value = str(object, key);
        if (value == null || value.trim().isEmpty())
            return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail("Invalid " + key + ": " + value);
        }
    }

    private static JsonObject success(String listName, JsonElement list) {
        JsonObject reply = success("Success");
        reply.add(listName, list);
        return reply;
    }

    private static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", "Success");
        reply.addProperty("Message", message);
        return reply;
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", "Failure");
        reply.addProperty("Message", message);
        return reply;
    }
}
