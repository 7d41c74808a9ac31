// Stand-in for the app's two SOAP web services: the answer writer. It writes the .NET-style
// answers the app's callers walk:
//   MA_cons_string    <MA_cons_stringResponse><MA_cons_stringResult>text</...></...>
//   MA_cons_datatable <XResponse><XResult> schema, diffgram > DocumentElement > one element per row,
//   and the methods      one child per column (an empty value is an empty element)
//   of named properties
//   MA_cons_dataset   the same with NewDataSet, ending with one extra leaf element after the rows
//                     (the readers stop at count - 1), but for the procedures in ROWS_ONLY
//   a table, no rows  an empty diffgram, as .NET writes an empty table (readers then fail and say so)
package server;

import java.util.List;
import java.util.Map;

final class Answers {

    static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    static final String TAIL = "</soap:Body></soap:Envelope>";

    /** DataSet answers whose reader takes every child as a row (the last six bills, TARIF of the last; a bill's line items). */
    static final List<String> ROWS_ONLY = List.of("ZBAPI_MORBIJLI_APP_SR_REBATE", "ZBAPI_CONS_BILL_DTLS");

    static String envelope(String method, String procedure, String namespace, List<List<Map<String, String>>> results) {
        StringBuilder xml = new StringBuilder(HEAD);
        xml.append('<').append(method).append("Response xmlns=\"").append(escape(namespace)).append("\">");
        xml.append('<').append(method).append("Result>");
        if ("MA_cons_string".equals(method)) {
            boolean any = !results.isEmpty() && !results.get(0).isEmpty();
            xml.append(any ? escape(results.get(0).get(0).values().iterator().next()) : "");
        } else {
            String set = "MA_cons_dataset".equals(method) ? "NewDataSet" : "DocumentElement";
            // The inline schema declares only the set element, with no table or column types,
            // which is less than .NET writes for a DataSet or DataTable, where the schema
            // describes every column.
            xml.append("<xs:schema id=\"").append(set).append("\" xmlns=\"\"")
                    .append(" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"")
                    .append(" xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\">")
                    .append("<xs:element name=\"").append(set).append("\" msdata:IsDataSet=\"true\"/>")
                    .append("</xs:schema>");
            xml.append("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"")
                    .append(" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
            StringBuilder rows = new StringBuilder();
            // Row ids and rowOrder come from count, which runs on across all tables, so after one
            // row of Table the first row of Table1 gets the id Table12 and rowOrder 1, whereas
            // .NET numbers each table's rows from its own start.
            int count = 0;
            for (int t = 0; t < results.size(); t++) {
                String table = t == 0 ? "Table" : "Table" + t;
                for (Map<String, String> row : results.get(t)) {
                    count++;
                    rows.append('<').append(table).append(" diffgr:id=\"").append(table).append(count)
                            .append("\" msdata:rowOrder=\"").append(count - 1).append("\">");
                    // Procedures.rows turns SQL NULL into "", so a null column comes out as an
                    // empty element, whereas .NET leaves the element of a DBNull column out.
                    for (Map.Entry<String, String> column : row.entrySet()) {
                        rows.append('<').append(column.getKey()).append('>').append(escape(column.getValue()))
                                .append("</").append(column.getKey()).append('>');
                    }
                    rows.append("</").append(table).append('>');
                }
            }
            if (set.equals("NewDataSet") && !ROWS_ONLY.contains(procedure)) {
                rows.append("<RowCount>").append(count).append("</RowCount>");
            }
            if (rows.length() > 0) {
                xml.append('<').append(set).append(" xmlns=\"\">").append(rows).append("</").append(set).append('>');
            }
            xml.append("</diffgr:diffgram>");
        }
        xml.append("</").append(method).append("Result></").append(method).append("Response>");
        return xml.append(TAIL).toString();
    }

    static String fault(String message) {
        return HEAD + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>" + TAIL;
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c < 0x20 && c != '\n' && c != '\r' && c != '\t' ? ' ' : c);
            }
        }
        return out.toString();
    }
}
