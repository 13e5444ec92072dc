// Stand-in for the app's backend: what the profile editor needs beyond api/user/edit (ProfileRoutes).
//   api/user/options       enum_hobby in groups: [{name, list:[{id, name}]}] (the hobby screen shows one grid a group)
//   api/user/hobby         (auth; hobby_ids, comma separated)  data {hobby_ids, hobby_names}
//   api/user/edit          a new avatar that is a picture uploaded here must show a person: one that does not read
//                          as an image is refused with code 2 and NO_REAL_PERSON; the other fields as ProfileRoutes
//   api/user/avatar_no_real (auth; avatar)  keeps such an avatar all the same (the user chose to)
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

final class EditRoutes {
    static final String NO_REAL_PERSON = "头像未通过真人识别";
    /** Hobby groups: {group name, hobby names...}; ids count on from 1 across the groups. */
    private static final String[][] HOBBIES = {
        {"运动", "跑步", "游泳", "登山", "健身"},
        {"文艺", "摄影", "阅读", "唱歌", "电影"},
        {"生活", "游戏", "烹饪", "旅行", "宠物"},
    };

    private final Store store;

    EditRoutes(StubServer s, Store store) {
        this.store = store;
        s.route("api/user/hobby", true, (r, u) -> {
            List<String> names = new ArrayList<>();
            for (String id : r.p("hobby_ids").split(",")) {
                if (id.isBlank()) continue;
                String name = hobbyName(id.trim());
                if (name == null) return fail("爱好不存在");
                names.add(name);
            }
            if (names.isEmpty()) return fail("请选择爱好");
            u.hobby_ids = r.p("hobby_ids").trim();
            return ok("保存成功", Map.of("hobby_ids", u.hobby_ids, "hobby_names", String.join(",", names)));
        });
        StubServer.Handler edit = s.handler("api/user/edit");
        s.route("api/user/edit", true, (r, u) -> {
            if (!showsPerson(r.p("avatar").trim())) return fail(2, NO_REAL_PERSON);
            return edit.handle(r, u);
        });
        s.route("api/user/avatar_no_real", true, (r, u) -> {
            String avatar = r.p("avatar").trim();
            if (avatar.isEmpty()) return fail("请上传头像");
            u.avatar = avatar;
            return ok("头像已提交", u);
        });
    }

    /** enum_hobby of api/user/options. */
    static List<Map<String, Object>> hobbyGroups() {
        List<Map<String, Object>> groups = new ArrayList<>();
        int id = 1;
        for (String[] group : HOBBIES) {
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = 1; i < group.length; i++) list.add(Map.of("id", String.valueOf(id++), "name", group[i]));
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("name", group[0]);
            g.put("list", list);
            groups.add(g);
        }
        return groups;
    }

    private static String hobbyName(String id) {
        for (Map<String, Object> g : hobbyGroups()) {
            for (Object o : (List<?>) g.get("list")) {
                Map<?, ?> h = (Map<?, ?>) o;
                if (h.get("id").equals(id)) return (String) h.get("name");
            }
        }
        return null;
    }

    /** No avatar, or one that is not uploaded here, passes; an upload passes when it reads as a picture. */
    private boolean showsPerson(String avatar) {
        Store.Upload up = avatar.isEmpty() ? null : store.uploads.get(avatar.substring(avatar.lastIndexOf('/') + 1));
        if (up == null) return true;
        try {
            return ImageIO.read(new ByteArrayInputStream(up.bytes())) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
