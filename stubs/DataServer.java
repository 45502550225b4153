/*
 * Stand-in for the college's PHP data server (prisma/index.php/data/...), which can't be had here.
 * It keeps the students of stubs/students.csv and the internal marks in memory and answers the
 * form-encoded POSTs that the app sends. Run from the project folder:
 *     java stubs/DataServer.java [port] [students.csv]
 * It listens on 127.0.0.1, port 8080 by default.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataServer {
    /** The calls are all under this path, as phppath.url + "prisma/index.php/data/<call>". */
    static final String CALLS = "/prisma/index.php/data/";
    static final String[] FIELDS = {"sectionID", "studentID", "name", "parentID", "registerNO", "roll", "phone", "state"};
    static final List<Map<String, String>> students = new ArrayList<>();
    /** Marks by "section/subject/student": markID, mark1 to mark4, total. */
    static final Map<String, String[]> marks = new HashMap<>();
    static int lastStudentID, lastMarkID;

    public static void main(String[] args) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/students.csv"));
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", -1);
            Map<String, String> student = new HashMap<>();
            for (int i = 0; i < FIELDS.length; i++) student.put(FIELDS[i], values[i]);
            students.add(student);
            lastStudentID = Math.max(lastStudentID, Integer.parseInt(values[1]));
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DataServer::handle);
        server.start();
        System.out.println("DataServer: " + students.size() + " students, listening on http://127.0.0.1:" + port + "/");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        System.out.println(path + " " + form);
        String reply;
        switch (path.startsWith(CALLS) ? path.substring(CALLS.length()) : "") {
            case "get_student_by_sectionID": reply = studentsOf(form.get("section_ID")); break;
            case "get_student_mark_by_sectionID_intern": reply = marksOf(form.get("sectionID"), form.get("subjectID")); break;
            case "add_mark_intern": reply = addMarks(form); break;
            case "add_student": reply = saveStudent(new HashMap<String, String>(), form.get("section_ID"), form); break;
            case "edit_student": reply = saveStudent(find(form.get("studentID")), null, form); break;
            default: exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1); exchange.close(); return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String studentsOf(String sectionID) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> student : students) {
            if (!student.get("sectionID").equals(sectionID)) continue;
            if (json.length() > 1) json.append(',');
            json.append('{');
            for (int i = 1; i < FIELDS.length; i++) json.append(i > 1 ? "," : "").append(quote(FIELDS[i])).append(':').append(quote(student.get(FIELDS[i])));
            json.append('}');
        }
        return json.append(']').toString();
    }

    static String marksOf(String sectionID, String subjectID) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> student : students) {
            if (!student.get("sectionID").equals(sectionID)) continue;
            String[] mark = marks.getOrDefault(sectionID + "/" + subjectID + "/" + student.get("studentID"), new String[] {"0", "0", "0", "0", "0", "0"});
            json.append(json.length() > 1 ? "," : "").append("{\"studentID\":").append(student.get("studentID"))
                    .append(",\"roll\":").append(quote(student.get("roll"))).append(",\"name\":").append(quote(student.get("name")))
                    .append(",\"markID\":").append(mark[0]);
            for (int i = 1; i <= 4; i++) json.append(",\"mark").append(i).append("\":").append(quote(mark[i]));
            json.append(",\"total\":").append(quote(mark[5])).append('}');
        }
        return json.append(']').toString();
    }

    /** The arrays come as JSON array texts of numbers, matched by position. */
    static String addMarks(Map<String, String> form) {
        String[] studentIDs = numbers(form.get("studentID")), markIDs = numbers(form.get("markID"));
        String[][] given = {numbers(form.get("mark1")), numbers(form.get("mark2")), numbers(form.get("mark3")), numbers(form.get("mark4"))};
        for (int i = 0; i < studentIDs.length; i++) {
            String[] mark = new String[6];
            mark[0] = markIDs[i].equals("0") ? String.valueOf(++lastMarkID) : markIDs[i];
            for (int m = 0; m < 4; m++) mark[m + 1] = given[m][i];
            mark[5] = form.get("total");
            marks.put(form.get("sectionID") + "/" + form.get("subjectID") + "/" + studentIDs[i], mark);
        }
        return "{\"status\":\"success\",\"saved\":" + studentIDs.length + "}";
    }

    static String[] numbers(String array) {
        String inside = array == null ? "" : array.replaceAll("[\\[\\]\\s]", "");
        return inside.isEmpty() ? new String[0] : inside.split(",");
    }

    static Map<String, String> find(String studentID) {
        for (Map<String, String> student : students) if (student.get("studentID").equals(studentID)) return student;
        return null;
    }

    /** Adds the student when sectionID is given, else changes the one found. */
    static String saveStudent(Map<String, String> student, String sectionID, Map<String, String> form) {
        if (student == null) return "{\"status\":\"error\",\"message\":\"no such student\"}";
        if (sectionID != null) {
            student.put("sectionID", sectionID);
            student.put("studentID", String.valueOf(++lastStudentID));
            students.add(student);
        }
        for (int i = 2; i < FIELDS.length; i++) student.put(FIELDS[i], form.getOrDefault(FIELDS[i], ""));
        return "{\"status\":\"success\",\"studentID\":" + student.get("studentID") + "}";
    }

    static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        return json.append('"').toString();
    }
}
