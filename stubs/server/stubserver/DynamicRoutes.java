// Stand-in for the app's backend: the posts ("dynamic") store and its topics, shared by the mine tab and the moments.
//   api/dynamic/list    (auth; type 0 hot: most liked and gifted first | 1 latest: newest first, page, list_rows)  data [post]
//   api/dynamic/topiclist (auth; topic_id, page, list_rows)  data [post] the topic's posts, newest first
//   api/topic/list      (auth; page, list_rows)  data [topic] most posts first
//   api/topic/detail    (auth; id)  data topic
//       topic = {id, name, info, image, t_number (posts), icon_type (1 hot: the most posts; 2 new: a post in the
//                last day; 0)}; topic/<id>.png its picture
//   api/dynamic/add     (auth; content, images (addresses, comma separated; a video: one .mp4), images_thumb,
//                       topic_id)  data {id}; needs a text or a picture
//   api/dynamic/user    (auth; user_id, empty = the asker, page, list_rows)  data [post] that user's posts, newest first
//   api/dynamic/detail  (auth; id)  data post
//   api/dynamic/good    (auth; id)  likes the post, or takes the like back  data {isgood, goodnum}
//   api/dynamic/likes   (auth; id, type 1 likes | 2 gifts, page, list_rows)  data [{avatar, nickname, createtime, count}]
//                       who liked the post, or who sent it gifts (count: gifts sent), latest first
//   api/dynamic/del     (auth; id)  deletes one of the asker's own posts
//       post = {id, user_id, nickname, avatar, gender, birthday (age), is_vip, is_show_real, is_chat, createtime,
//               content, images, images_thumb, topic_id, name (topic), cityname, gift_count, goodnum, isgood (by the asker)}
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class DynamicRoutes {
    /** One post as the server keeps it. */
    private static final class Post {
        int id;
        String userId, content, images, thumb;
        int topicId;
        long time;
        /** user id -> when liked */
        final Map<String, Long> likes = new LinkedHashMap<>();
        /** user id -> {gifts sent, last time}, gifts sent through GiftRoutes with this post's id */
        final Map<String, long[]> gifts = new LinkedHashMap<>();
    }

    /** {id, name, info} */
    private static final String[][] TOPICS = {
        {"1", "晒晒今天的穿搭", "分享你今天的穿搭，记得配图哦"}, {"2", "周末去哪儿", "说说你周末的好去处"},
        {"3", "我的宠物", "晒出你家的小可爱"}, {"4", "深夜食堂", "深夜放毒，你吃了什么"},
    };

    private final Store store;
    /** All posts, oldest first. */
    private final List<Post> posts = new ArrayList<>();
    private int nextId = 1;

    DynamicRoutes(StubServer s, Store store) {
        this.store = store;
        s.route("api/dynamic/add", true, (r, u) -> {
            String content = r.p("content").trim();
            String images = r.p("images").trim();
            if (content.isEmpty() && images.isEmpty()) return fail("请输入内容或选择图片");
            Post p = new Post();
            p.id = nextId++;
            p.userId = u.id;
            p.content = content;
            p.images = images;
            p.thumb = r.p("images_thumb").trim();
            p.topicId = HomeRoutes.num(r, "topic_id", 0);
            p.time = System.currentTimeMillis();
            posts.add(p);
            return ok("发布成功", Map.of("id", p.id));
        });
        for (String[] t : TOPICS) {
            s.route("topic/" + t[0] + ".png", false, (r, u) -> HomeRoutes.png(96, 96, new java.awt.Color(0x4DB6AC + Integer.parseInt(t[0]) * 0x201000)));
        }
        s.route("api/dynamic/list", true, (r, u) -> {
            List<Post> list = new ArrayList<>(posts);
            java.util.Collections.reverse(list);
            if (!r.p("type").trim().equals("1")) list.sort((a, b) -> score(b) - score(a));
            return ok("ok", rows(r, HomeRoutes.page(r, list, 10), u));
        });
        s.route("api/dynamic/topiclist", true, (r, u) -> {
            int topic = HomeRoutes.num(r, "topic_id", 0);
            List<Post> list = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0; i--) if (posts.get(i).topicId == topic) list.add(posts.get(i));
            return ok("ok", rows(r, HomeRoutes.page(r, list, 10), u));
        });
        s.route("api/topic/list", true, (r, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] t : TOPICS) list.add(topic(r, t));
            list.sort((a, b) -> (int) b.get("t_number") - (int) a.get("t_number"));
            return ok("ok", HomeRoutes.page(r, list, 10));
        });
        s.route("api/topic/detail", true, (r, u) -> {
            for (String[] t : TOPICS) if (t[0].equals(r.p("id").trim())) return ok("ok", topic(r, t));
            return fail("话题不存在");
        });
        s.route("api/dynamic/user", true, (r, u) -> {
            String userId = r.p("user_id").trim().isEmpty() ? u.id : r.p("user_id").trim();
            if (store.byId(userId) == null) return fail("用户不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (posts.get(i).userId.equals(userId)) list.add(row(r, posts.get(i), u));
            }
            return ok("ok", HomeRoutes.page(r, list, 10));
        });
        s.route("api/dynamic/detail", true, (r, u) -> {
            Post p = find(r);
            return p == null ? fail("动态不存在") : ok("ok", row(r, p, u));
        });
        s.route("api/dynamic/good", true, (r, u) -> {
            Post p = find(r);
            if (p == null) return fail("动态不存在");
            boolean liked = p.likes.remove(u.id) == null;
            if (liked) p.likes.put(u.id, System.currentTimeMillis());
            return ok(liked ? "点赞成功" : "已取消点赞", Map.of("isgood", liked ? 1 : 0, "goodnum", p.likes.size()));
        });
        s.route("api/dynamic/likes", true, (r, u) -> {
            Post p = find(r);
            if (p == null) return fail("动态不存在");
            boolean likes = !r.p("type").trim().equals("2");
            List<Map<String, Object>> list = new ArrayList<>();
            if (likes) {
                p.likes.forEach((id, time) -> list.add(0, giver(r, id, time, 0)));
            } else {
                p.gifts.forEach((id, g) -> list.add(giver(r, id, g[1], (int) g[0])));
                list.sort((a, b) -> ((String) b.get("createtime")).compareTo((String) a.get("createtime")));
            }
            return ok("ok", HomeRoutes.page(r, list, 10));
        });
        s.route("api/dynamic/del", true, (r, u) -> {
            Post p = find(r);
            if (p == null) return fail("动态不存在");
            if (!p.userId.equals(u.id)) return fail("只能删除自己的动态");
            posts.remove(p);
            return ok("删除成功", null);
        });
    }

    /** How hot a post is: its likes and gifts. */
    private static int score(Post p) {
        return p.likes.size() + (int) giftCount(p);
    }

    /** The gifts sent to a post. */
    private static long giftCount(Post p) {
        return p.gifts.values().stream().mapToLong(g -> g[0]).sum();
    }

    private List<Map<String, Object>> rows(StubServer.Req r, List<Post> list, User me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post p : list) rows.add(row(r, p, me));
        return rows;
    }

    private Map<String, Object> topic(StubServer.Req r, String[] t) {
        int id = Integer.parseInt(t[0]), count = 0, most = 0;
        long last = 0;
        Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (Post p : posts) {
            int c = counts.merge(p.topicId, 1, Integer::sum);
            if (p.topicId != 0) most = Math.max(most, c);
            if (p.topicId == id) {
                count = c;
                last = p.time;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", t[1]);
        m.put("info", t[2]);
        m.put("image", r.base + "topic/" + t[0] + ".png");
        m.put("t_number", count);
        m.put("icon_type", count > 0 && count == most ? 1 : System.currentTimeMillis() - last < 86_400_000L ? 2 : 0);
        return m;
    }

    private static String topicName(int id) {
        for (String[] t : TOPICS) if (t[0].equals(String.valueOf(id))) return t[1];
        return "";
    }

    private Post find(StubServer.Req r) {
        return find(HomeRoutes.num(r, "id", 0));
    }

    private Post find(int id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    boolean exists(int id) {
        return find(id) != null;
    }

    /** The user's posts with a picture, newest first, as the profile's posts row reads them: [{id, image}]. */
    List<Map<String, Object>> pictures(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            String first = (p.thumb.isEmpty() ? p.images : p.thumb).split(",")[0];
            if (p.userId.equals(userId) && !first.isEmpty()) list.add(Map.of("id", p.id, "image", first));
        }
        return list;
    }

    /** A gift of num sent to post id by u (GiftRoutes has charged for it). */
    void gift(int id, User u, int num) {
        long[] g = find(id).gifts.computeIfAbsent(u.id, k -> new long[2]);
        g[0] += num;
        g[1] = System.currentTimeMillis();
    }

    private Map<String, Object> giver(StubServer.Req r, String userId, long time, int count) {
        User o = store.byId(userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", HomeRoutes.url(r, o.avatar));
        m.put("nickname", o.nickname);
        m.put("createtime", ProfileRoutes.TIME.format(java.time.Instant.ofEpochMilli(time)));
        m.put("count", count);
        return m;
    }

    private Map<String, Object> row(StubServer.Req r, Post p, User me) {
        User o = store.byId(p.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("user_id", Integer.parseInt(o.id));
        m.put("nickname", o.nickname);
        m.put("avatar", HomeRoutes.url(r, o.avatar));
        m.put("gender", o.gender);
        m.put("birthday", o.age);
        m.put("is_vip", o.is_vip);
        m.put("is_show_real", o.real_status == 1 ? 1 : 0);
        m.put("is_chat", store.chatted(me, o) ? 1 : 0);
        m.put("createtime", ProfileRoutes.TIME.format(java.time.Instant.ofEpochMilli(p.time)));
        m.put("content", p.content);
        m.put("images", p.images);
        m.put("images_thumb", p.thumb);
        m.put("topic_id", p.topicId);
        m.put("name", topicName(p.topicId));
        m.put("cityname", o.hometown_city);
        m.put("gift_count", giftCount(p));
        m.put("goodnum", p.likes.size());
        m.put("isgood", p.likes.containsKey(me.id) ? 1 : 0);
        return m;
    }
}
