/*
 * Stand-in server (see StandInServer): one planner as find.json seeds it, plus what the stand-in
 * learns at run time (new comments, who collects the planner, how often the detail was seen).
 */
package standin.server;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Planner {

    /** One comment on a planner: from the seed, or from /api/Planner/comment. */
    public static class Comment {
        public int id;
        public String user;
        public String photo;
        public double star; // 0.5 .. 5 in half steps
        public String time;
        public String detail;
        public String orderSn; // the order it rates; null for seeded comments
    }

    // ---- seeded (find.json "planners") ----
    public String id;
    public String name;
    public String photo;
    public String cityCode;
    public String company;
    public String title;
    public int years;
    /** The rating shown while the planner has no comments; with comments it is their average. */
    public double stars;
    public String chatName;
    /** The phone of the planner's own account: a user with this phone sees the planner's orders (type "1"). */
    public String phone;
    public int wantedNo;
    public int visitedNo;
    public String summary;
    public String intro;
    public List<String> skilledField = new ArrayList<>();
    public double onlinePrice;
    public int onlineBuyTimes;
    public String onlineDetail;
    public double phonePrice;
    public int phoneBuyTimes;
    public int minMinute = 10;
    public String phoneDetail;
    public double offlinePrice;
    public JsonArray certificates = new JsonArray();
    public JsonArray topics = new JsonArray();
    public JsonArray viewpoints = new JsonArray();
    public List<Comment> comments = new ArrayList<>();

    // ---- run time ----
    /** Phones of the users who collect this planner. */
    public transient Set<String> collectors = new LinkedHashSet<>();
    /** Detail views since start. */
    public transient int views;

    /** The planner's stars: the average of its comments (one decimal), or the seeded value. */
    public double averageStars() {
        if (comments.isEmpty()) {
            return stars;
        }
        double sum = 0;
        for (Comment c : comments) {
            sum += c.star;
        }
        return Math.round(sum / comments.size() * 10) / 10.0;
    }

    /** "想要": the seeded count plus the users who collect the planner now. */
    public int wanted() {
        return wantedNo + collectors.size();
    }

    /** Visits: the seeded count plus detail views since start. */
    public int visited() {
        return visitedNo + views;
    }
}
