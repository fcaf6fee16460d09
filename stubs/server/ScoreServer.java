// Stand-in for the game's score server (Monster Tap online leaderboard): state in memory only,
// lost on exit. Not part of the app's sources; a test helper written from the app's clients.
// Run: java stubs/server/ScoreServer.java PORT   (or ScoreServer.start(port) in-process)
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    static final int STAGES = 4;
    static final int TOP_SIZE = 50;

    /** One device's record: name as uploaded (URL-encoded) and best score/date per stage. */
    static final class Player {
        final String deviceId;
        String name = "";
        final int[] score = new int[STAGES];
        final String[] date = new String[STAGES];
        Player(String deviceId) { this.deviceId = deviceId; }
    }

    private final Map<String, Player> players = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        ScoreServer state = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Requests come through the proxy settings with the full path; contexts match on it.
        server.createContext("/games/ckmv/uploadScore", ex -> state.handle(ex, true));
        server.createContext("/games/ckmv/getLeaderboardTopSelf", ex -> state.handle(ex, false));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("ScoreServer listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange ex, boolean upload) throws IOException {
        try {
            ex.getRequestBody().readAllBytes();
            String body;
            synchronized (this) {
                body = upload ? upload(ex.getRequestHeaders()) : leaderboard(ex.getRequestHeaders());
            }
            byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        } finally {
            ex.close();
        }
    }

    private String upload(Headers h) {
        String deviceId = h.getFirst("device_id");
        if (deviceId == null || deviceId.isEmpty()) return "{\"result\":\"error\",\"reason\":\"no device_id\"}";
        Player p = players.computeIfAbsent(deviceId, Player::new);
        String name = h.getFirst("name");
        if (name != null && !name.isEmpty()) p.name = name;
        for (int i = 0; i < STAGES; i++) {
            String scoreText = h.getFirst("stage_" + i + "_high_score");
            if (scoreText == null) continue;
            int score;
            try { score = Integer.parseInt(scoreText.trim()); } catch (NumberFormatException e) { continue; }
            if (score > p.score[i]) { // a lower upload keeps the stored best
                p.score[i] = score;
                String dateText = h.getFirst("stage_" + i + "_high_score_date");
                p.date[i] = dateText == null ? "" : dateText;
            }
        }
        return "{\"result\":\"ok\"}";
    }

    private String leaderboard(Headers h) {
        String self = h.getFirst("device_id");
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < STAGES; i++) {
            final int stage = i;
            List<Player> ranked = new ArrayList<>();
            for (Player p : players.values()) if (p.score[stage] > 0) ranked.add(p);
            if (ranked.isEmpty()) continue;
            // best first; equal scores keep a stable order by device id
            ranked.sort((a, b) -> a.score[stage] != b.score[stage]
                    ? Integer.compare(b.score[stage], a.score[stage]) : a.deviceId.compareTo(b.deviceId));
            StringBuilder list = new StringBuilder("[");
            for (int r = 0; r < ranked.size() && r < TOP_SIZE; r++) {
                Player p = ranked.get(r);
                if (r > 0) list.append(',');
                list.append("{\"s\":").append(p.score[stage])
                    .append(",\"n\":").append(quote(p.name))
                    .append(",\"r\":").append(r)
                    .append(",\"d\":").append(quote(p.deviceId)).append('}');
            }
            list.append(']');
            if (out.length() > 1) out.append(',');
            out.append(quote("stage_" + stage + "_top_leaderboard")).append(':').append(quote(list.toString()));
            for (int r = 0; self != null && r < ranked.size(); r++) {
                if (ranked.get(r).deviceId.equals(self)) {
                    out.append(",\"stage_").append(stage).append("_high_score\":").append(ranked.get(r).score[stage]);
                    out.append(",\"stage_").append(stage).append("_rank\":").append(r);
                    break;
                }
            }
        }
        return out.append('}').toString();
    }

    /** JSON string literal; escapes quotes, backslashes and all control characters. */
    static String quote(String s) {
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '\b': b.append("\\b"); break;
                case '\f': b.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
