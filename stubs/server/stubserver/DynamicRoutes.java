// Stand-in for the app's backend: the posts ("dynamic") store, shared by the mine tab and the moments.
//   api/dynamic/add     (auth; content, images (addresses, comma separated; a video: one .mp4), images_thumb,
//                       topic_id)  data {id}; needs a text or a picture
//   api/dynamic/user    (auth; user_id, empty = the asker, page, list_rows)  data [post] that user's posts, newest first
//   api/dynamic/detail  (auth; id)  data post
//   api/dynamic/good    (auth; id)  likes the post, or takes the like back  data {isgood, goodnum}
//   api/dynamic/del     (auth; id)  deletes one of the asker's own posts
//       post = {id, user_id, nickname, avatar, gender, birthday (age), is_vip, is_show_real, is_chat, createtime,
//               content, images, images_thumb, topic_id, name (topic), cityname, gift_count, goodnum, isgood (by the asker)}
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class DynamicRoutes {
    /** One post as the server keeps it. */
    private static final class Post {
        int id;
        String userId, content, images, thumb;
        int topicId;
        long time;
        final Set<String> likes = new HashSet<>();
    }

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
        s.route("api/dynamic/user", true, (r, u) -> {
            String userId = r.p("user_id").trim().isEmpty() ? u.id : r.p("user_id").trim();
            if (store.byId(userId) == null) return fail("用户不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (posts.get(i).userId.equals(userId)) list.add(row(posts.get(i), u));
            }
            return ok("ok", HomeRoutes.page(r, list, 10));
        });
        s.route("api/dynamic/detail", true, (r, u) -> {
            Post p = find(r);
            return p == null ? fail("动态不存在") : ok("ok", row(p, u));
        });
        s.route("api/dynamic/good", true, (r, u) -> {
            Post p = find(r);
            if (p == null) return fail("动态不存在");
            boolean liked = p.likes.add(u.id) || !p.likes.remove(u.id);
            return ok(liked ? "点赞成功" : "已取消点赞", Map.of("isgood", liked ? 1 : 0, "goodnum", p.likes.size()));
        });
        s.route("api/dynamic/del", true, (r, u) -> {
            Post p = find(r);
            if (p == null) return fail("动态不存在");
            if (!p.userId.equals(u.id)) return fail("只能删除自己的动态");
            posts.remove(p);
            return ok("删除成功", null);
        });
    }

    private Post find(StubServer.Req r) {
        int id = HomeRoutes.num(r, "id", 0);
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    private Map<String, Object> row(Post p, User me) {
        User o = store.byId(p.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("user_id", Integer.parseInt(o.id));
        m.put("nickname", o.nickname);
        m.put("avatar", o.avatar);
        m.put("gender", o.gender);
        m.put("birthday", o.age);
        m.put("is_vip", o.is_vip);
        m.put("is_show_real", o.real_status == 1 ? 1 : 0);
        m.put("is_chat", 0);
        m.put("createtime", ProfileRoutes.TIME.format(java.time.Instant.ofEpochMilli(p.time)));
        m.put("content", p.content);
        m.put("images", p.images);
        m.put("images_thumb", p.thumb);
        m.put("topic_id", p.topicId);
        m.put("name", "");
        m.put("cityname", o.hometown_city);
        m.put("gift_count", 0);
        m.put("goodnum", p.likes.size());
        m.put("isgood", p.likes.contains(me.id) ? 1 : 0);
        return m;
    }
}
