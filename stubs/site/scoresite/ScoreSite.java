package scoresite;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the score site, which can't be reached from here. It serves the score page and one
 * page per group on 127.0.0.1, in the markup that the app reads, made anew on each request from a
 * plain-text data file (see sample.txt beside this folder), so the file may be edited while it runs.
 *
 * Run: java stubs/site/scoresite/ScoreSite.java PORT DATAFILE
 */
public class ScoreSite
{
    private static final String mStrLive = "live ";

    public static void main(String[] args) throws IOException
    {
        Start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Score site stand-in: http://127.0.0.1:" + args[0] + "/cricket/");
    }

    public static HttpServer Start(int port, Path data) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Page(Files.readAllLines(data, StandardCharsets.UTF_8), exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * The page of the group whose address is strPath, else the score page with every group.
     */
    static String Page(List<String> lines, String strPath)
    {
        String strClock = LocalTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("HH:mm"));
        List<String[]> rows = new ArrayList<>();
        List<String> paths = new ArrayList<>();

        for(String line : lines)
        {
            String[] fields = line.split("\\|", -1);
            for(int i = 0; i < fields.length; i++)
                fields[i] = fields[i].trim();
            if(fields.length > 1 && !fields[0].startsWith("#"))
                rows.add(fields);
            if(fields[0].equals("group"))
                paths.add(fields[2]);
        }

        StringBuilder page = new StringBuilder("<html><body>\n<div class=\"date\">" + strClock + " (GMT)</div>\n<ul class=\"buttons btn-light\">\n");
        // Each day's rows, the days in the order the file names them first
        Map<String, StringBuilder> days = new LinkedHashMap<>();
        String[] group = null;
        String strTournament = null;

        for(String[] fields : rows)
        {
            if(fields[0].equals("group"))
            {
                group = fields;
                page.append("<li><a href=\"" + group[2] + "\" class=\"cat\">" + group[1] + "</a></li>\n");
            }
            else if(fields[0].equals("tournament"))
                strTournament = fields[1];
            else if(fields[0].equals("match") && (!paths.contains(strPath) || group[2].equals(strPath)))
            {
                String strDay = fields[1];
                String strStatus = fields[2].startsWith(mStrLive) ? "<img src=\"/assets/images/flash.gif\" alt=\"live\"/> " + fields[2].substring(mStrLive.length()) : fields[2];

                days.computeIfAbsent(strDay, day -> new StringBuilder("<div class=\"row row-tall\">XXX" + (day.equals("today") ? strClock : "00:01") + "XXX</div>\n"))
                    .append("<div class=\"row row-tall mt4\"><div class=\"left\"><strong>" + group[1] + ": <a href=\"" + group[2] + "\">" + strTournament + "</a> </strong> - " + strDay + "</div></div>")
                    .append("<div class=\"row-gray comment\"><div class=\"col-3\">" + strStatus + "</div>" + Team("col-4 tright b", fields, 3))
                    .append("<div class=\"row-gray comment\">" + Team("col-7 tright b", fields, 7))
                    .append("<div class=\"row-gray even comment\"><div class=\"col-9\">" + fields[11] + "</div><div class=\"col-3 tright\">more info...</div></div>\n");
            }
        }

        page.append("</ul>\n");
        for(StringBuilder day : days.values())
            page.append(day);
        return page.append("</body></html>\n").toString();
    }

    /**
     * One team's row: name, bat/ball/none, score and points from fields[first] on.
     */
    private static String Team(String strNameClass, String[] fields, int first)
    {
        String strPoints = fields[first + 3].isEmpty() ? "" : "( " + fields[first + 3] + " )";
        return "<div class=\"" + strNameClass + "\">" + fields[first] + "</div><div class=\"col-5\"><div class=\"clear\"><div class=\"col-2\"><i class=\"" + fields[first + 1].replace("none", "") + "\"></i></div>"
            + "<div class=\"col-4 tright b\">" + fields[first + 2] + "</div><div class=\"col-5 col-offset-1\">" + strPoints + "</div></div></div></div>";
    }
}
