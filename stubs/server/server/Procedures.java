// Stand-in for the app's two SOAP web services: the database and the SQL runner.
// An in-memory H2 database is made from the class-path resource /schema.sql and filled from
// the files of /seed/ (one per part of the app), in SEEDS order. Each procedure is the file
// /procs/<PROCEDURE>.sql: one or a few statements separated by ";", "--" comments allowed.
//
// Placeholders (translated to JDBC "?" parameters, never pasted into the SQL):
//   :1, :2, ...   the request's fields by position (:1 is the field after the procedure name;
//                 after the timestamp has been split from a trailing id, see StandInServer.split)
//   :DC_CODE ...  a plain named property of the request (methods that send named properties)
// A missing field or property binds NULL. Every statement that gives rows (a SELECT) adds them to
// the answer, in order; an MA_cons_string answer is the first column of the first row.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class Procedures {

    static final String URL = "jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1;"
            + "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
    static final String[] SEEDS = {"start_login_home", "complaints_gangs", "consumers_bills", "progress_yojna",
            "outages_feeders_substations", "savingrams", "news_tutorials_vaccination"};

    private static Connection connection;

    static synchronized void open() throws SQLException {
        if (connection == null) {
            connection = new org.h2.Driver().connect(URL, new Properties());
            reset();
        }
    }

    static synchronized void reset() {
        try (Statement drop = connection.createStatement()) {
            drop.execute("DROP ALL OBJECTS");
            runScript("/schema.sql");
            for (String seed : SEEDS) {
                runScript("/seed/" + seed + ".sql");
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in database could not be made: " + e.getMessage(), e);
        }
    }

    private static void runScript(String resource) throws IOException, SQLException {
        for (Sql sql : parse(read(resource))) {
            try (Statement statement = connection.createStatement()) {
                statement.execute(sql.text);
            } catch (SQLException e) {
                throw new SQLException(resource + ": " + e.getMessage(), e);
            }
        }
    }

    /** Runs a procedure; answers the rows of each statement that gives rows, in order. */
    static synchronized List<List<Map<String, String>>> run(String procedure, List<String> fields,
            Map<String, String> named) throws IOException, SQLException {
        if (!procedure.matches("[A-Za-z0-9_]+")
                || Procedures.class.getResource("/procs/" + procedure + ".sql") == null) {
            throw new IllegalArgumentException("unknown procedure " + procedure);
        }
        List<List<Map<String, String>>> results = new ArrayList<>();
        for (Sql sql : parse(read("/procs/" + procedure + ".sql"))) {
            try (PreparedStatement statement = connection.prepareStatement(sql.text)) {
                for (int i = 0; i < sql.names.size(); i++) {
                    String name = sql.names.get(i);
                    String value;
                    if (name.matches("\\d+")) {
                        int index = Integer.parseInt(name);
                        value = index < fields.size() ? fields.get(index) : null;
                    } else {
                        value = named.get(name);
                    }
                    statement.setString(i + 1, value);
                }
                if (statement.execute()) {
                    results.add(rows(statement.getResultSet()));
                }
            } catch (SQLException e) {
                throw new SQLException(procedure + ": " + e.getMessage(), e);
            }
        }
        return results;
    }

    private static List<Map<String, String>> rows(ResultSet resultSet) throws SQLException {
        List<Map<String, String>> rows = new ArrayList<>();
        ResultSetMetaData meta = resultSet.getMetaData();
        while (resultSet.next()) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                String value = resultSet.getString(c);
                row.put(meta.getColumnLabel(c), value == null ? "" : value);
            }
            rows.add(row);
        }
        return rows;
    }

    private static String read(String resource) throws IOException {
        try (InputStream in = Procedures.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing resource " + resource);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** One statement: its text with "?" for each placeholder, and the placeholders' names. */
    static final class Sql {
        final String text;
        final List<String> names;

        Sql(String text, List<String> names) {
            this.text = text;
            this.names = names;
        }
    }

    /** Splits a script at ";" and turns placeholders into "?", leaving quoted text and comments. */
    static List<Sql> parse(String script) {
        List<Sql> statements = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        List<String> names = new ArrayList<>();
        int i = 0;
        while (i < script.length()) {
            char c = script.charAt(i);
            if (c == '\'' || c == '"') {
                int end = script.indexOf(c, i + 1);
                while (end > 0 && end + 1 < script.length() && script.charAt(end + 1) == c) {
                    end = script.indexOf(c, end + 2);
                }
                end = end < 0 ? script.length() : end + 1;
                text.append(script, i, end);
                i = end;
            } else if (c == '-' && script.startsWith("--", i)) {
                int end = script.indexOf('\n', i);
                i = end < 0 ? script.length() : end;
            } else if (c == ':' && i + 1 < script.length() && isNameChar(script.charAt(i + 1))) {
                int end = i + 1;
                while (end < script.length() && isNameChar(script.charAt(end))) {
                    end++;
                }
                names.add(script.substring(i + 1, end));
                text.append('?');
                i = end;
            } else if (c == ';') {
                add(statements, text, names);
                text = new StringBuilder();
                names = new ArrayList<>();
                i++;
            } else {
                text.append(c);
                i++;
            }
        }
        add(statements, text, names);
        return statements;
    }

    private static void add(List<Sql> statements, StringBuilder text, List<String> names) {
        if (!text.toString().trim().isEmpty()) {
            statements.add(new Sql(text.toString().trim(), names));
        }
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
