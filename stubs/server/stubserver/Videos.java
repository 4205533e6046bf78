// Stands in for the app's backend: videos (feeds, uploads, likes, views, reports, removal),
// comments and replies, search, notifications.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.State.Comment;
import stubserver.State.Note;
import stubserver.State.Report;
import stubserver.State.User;
import stubserver.State.Video;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

final class Videos extends Api {
    static final int FEED_BATCH = 10, REPLY_PAGE = 10;
    static final List<Integer> VIEW_MILESTONES = List.of(10, 100, 1000);

    Videos(State st) {
        super(st);
    }

    @Override
    void register(Map<String, Function<Req, Object>> r) {
        r.put("get_videos", this::getVideos);
        r.put("user_get_videos", this::userVideos);
        r.put("get_liked_videos", this::likedVideos);
        r.put("get_liked_video_ids", this::likedVideoIds);
        r.put("edit_video_like", this::like);
        r.put("user_upload_video", this::upload);
        r.put("remove_user_video", this::remove);
        r.put("report_video", this::report);
        r.put("search", this::search);
        r.put("search_video", this::searchVideo);
        r.put("get_top_comments", this::topComments);
        r.put("get_comments_for_video", q -> pagedComments(q, true));
        r.put("get_comments_for_video_reversed", q -> pagedComments(q, false));
        r.put("get_comment_by_id", q -> st.comment(comment(q), q.s("user_hash")));
        r.put("get_ranked_comment_replies", this::rankedReplies);
        r.put("get_replies_for_comment", q -> State.map("replies", replies(comment(q).id).stream()
                .map(c -> st.comment(c, q.s("user_hash"))).collect(Collectors.toList())));
        r.put("add_video_comment", this::addComment);
        r.put("reply_video_comment", this::reply);
        r.put("like_video_comment", q -> likeComment(q, true));
        r.put("unlike_video_comment", q -> likeComment(q, false));
        r.put("report_comment", this::reportComment);
        r.put("get_liked_comment_ids", this::likedCommentIds);
        r.put("get_floating_comments", this::floatingComments);
        r.put("get_user_notifications", q -> notes(q, false));
        r.put("get_system_notifications", q -> notes(q, true));
        r.put("get_content_notifications", this::contentNotes);
    }

    // ------------------------------------------------------------------ feeds

    private List<Video> active(Predicate<Video> p) {
        List<Video> list = st.videos.values().stream().filter(v -> v.active).filter(p).collect(Collectors.toList());
        list.sort(Comparator.comparingInt((Video v) -> v.id).reversed());
        return list;
    }

    private List<Object> views(List<Video> list, String requester, String feedSource) {
        List<Object> out = new ArrayList<>();
        for (Video v : list) {
            Map<String, Object> m = st.video(v, requester);
            if (feedSource != null) m.put("feed_source", feedSource);
            out.add(m);
        }
        return out;
    }

    /** Counts a view for each video handed to someone else than its owner; milestones notify the owner. */
    private void countViews(List<Video> list, String requester) {
        for (Video v : list) {
            if (v.userHash.equals(requester)) continue;
            v.views++;
            if (VIEW_MILESTONES.contains(v.views)) {
                st.notify(v.userHash, "videobeingviewed", true, null, v, null, "Your video reached " + v.views + " views",
                        "Tu video alcanzó " + v.views + " vistas", "bermi://open/videoviewed/" + v.id);
            }
        }
    }

    /**
     * One endpoint, four feeds: video_ids (specific videos), follow=true (followees' videos by
     * follow_page_number), categories (by batch_number) or else the main feed, which hands each user
     * the videos not yet handed to them (push_video_id first), FEED_BATCH at a time, and an empty
     * list once they ran out, after which it starts over.
     */
    private Object getVideos(Req r) {
        String me = r.s("user_hash");
        String ids = r.s("video_ids");
        if (ids != null) {
            Set<Integer> wanted = Arrays.stream(ids.split(",")).map(String::trim).filter(s -> s.matches("\\d+"))
                    .map(Integer::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
            List<Video> list = wanted.stream().map(st.videos::get).filter(v -> v != null && v.active).collect(Collectors.toList());
            countViews(list, me);
            return views(list, me, "specific");
        }
        if (r.bool("follow")) {
            User u = st.user(me);
            List<Video> list = page(active(v -> u != null && u.followees.contains(v.userHash)), r.i("follow_page_number", 0), 20);
            countViews(list, me);
            return views(list, me, "following");
        }
        String cats = r.s("categories");
        if (cats != null && !cats.isBlank()) {
            Set<String> keys = Arrays.stream(cats.split(",")).map(String::trim).collect(Collectors.toSet());
            List<Video> list = active(v -> Arrays.stream(v.categories.split(",")).anyMatch(keys::contains));
            return views(page(list, r.i("batch_number", 0), 20), me, "category");
        }
        Set<Integer> served = st.feedServed.computeIfAbsent(me == null ? "" : me, k -> new LinkedHashSet<>());
        List<Video> out = new ArrayList<>();
        Integer push = r.i("push_video_id");
        Video pushed = push == null ? null : st.videos.get(push);
        if (pushed != null && pushed.active) out.add(pushed);
        List<Video> rest = active(v -> !served.contains(v.id) && v != pushed);
        rest.sort(Comparator.comparingInt((Video v) -> v.trending).reversed().thenComparing(v -> -v.id));
        out.addAll(rest.subList(0, Math.min(rest.size(), Math.max(0, FEED_BATCH - out.size()))));
        if (out.isEmpty()) served.clear();
        for (Video v : out) served.add(v.id);
        countViews(out, me);
        return views(out, me, "recommend");
    }

    private Object userVideos(Req r) {
        User owner = known(r, "owner_user_hash");
        return views(page(active(v -> v.userHash.equals(owner.userHash)), r.i("page", 0), r.i("pull_number", 20)),
                r.s("requester_user_hash"), "profile");
    }

    /** Videos user_hash liked, last liked first. */
    private Object likedVideos(Req r) {
        User u = known(r, "user_hash");
        List<Video> list = u.likedVideos.stream().map(st.videos::get).filter(v -> v != null && v.active)
                .collect(Collectors.toList());
        Collections.reverse(list);
        return views(page(list, r.i("page", 0), r.i("pull_number", 20)), r.s("requester_user_hash"), "liked");
    }

    private Object likedVideoIds(Req r) {
        User u = st.user(r.s("user_hash"));
        if (u == null) return new ArrayList<String>();
        List<String> ids = u.likedVideos.stream().map(String::valueOf).collect(Collectors.toList());
        Collections.reverse(ids);
        return page(ids, 0, r.i("pull_number", 1000));
    }

    /** {"user":{"user_hash"},"video":{"id"},"action":"like"|"unlike"}; answers the new like count. */
    private Object like(Req r) {
        JsonObject user = r.obj("user"), video = r.obj("video");
        if (user == null || video == null || !user.has("user_hash") || !video.has("id")) throw ApiError.fail("Missing user or video");
        User u = st.user(user.get("user_hash").getAsString());
        if (u == null) throw ApiError.fail("Unknown user");
        Video v = video(video.get("id").getAsString());
        if ("unlike".equals(r.s("action"))) {
            if (v.likedBy.remove(u.userHash)) {
                v.likeCount--;
                u.likedVideos.remove(v.id);
            }
        } else if (v.likedBy.add(u.userHash)) {
            v.likeCount++;
            u.likedVideos.add(v.id);
            if (!v.userHash.equals(u.userHash)) {
                String name = Accounts.name(u);
                st.notify(v.userHash, "likedvideo", false, u, v, null, name + " liked your video",
                        "A " + name + " le gustó tu video", "bermi://open/videos/" + v.id);
            }
        }
        return String.valueOf(v.likeCount);
    }

    private Video video(String id) {
        Video v = id != null && id.trim().matches("\\d+") ? st.videos.get(Integer.valueOf(id.trim())) : null;
        if (v == null || !v.active) throw ApiError.fail("This video is no longer available");
        return v;
    }

    /** Multipart: user_hash, title, duration, resolution, tags, upload_from, image_binary, video_binary. */
    private Object upload(Req r) {
        User u = known(r, "user_hash");
        Multipart.FilePart file = r.files.get("video_binary"), image = r.files.get("image_binary");
        if (file == null || file.data.length == 0) throw ApiError.fail("The video file is missing");
        Video v = st.newVideo(u.userHash, r.s("title"), r.s("tags"));
        try {
            Files.write(st.media(v.videoFile).toPath(), file.data);
            if (image != null && image.data.length > 0) Files.write(st.media(v.previewFile).toPath(), image.data);
            else v.previewFile = null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String duration = r.s("duration");
        v.duration = duration == null || duration.isBlank() ? null : (long) Double.parseDouble(duration.trim());
        v.resolution = r.s("resolution");
        v.uploadFrom = r.s("upload_from");
        v.earnedBerm = st.uploadReward;
        st.credit(u, st.uploadReward, "video", "upload");
        st.notify(u.userHash, "videouploadreward", true, null, v, null, "Your video is posted: +" + st.uploadReward + " BERM",
                "Tu video está publicado: +" + st.uploadReward + " BERM", "bermi://open/videos/" + v.id);
        String name = Accounts.name(u);
        for (User f : st.followers(u.userHash)) {
            st.notify(f.userHash, "followeevideo", false, u, v, null, name + " posted a new video",
                    name + " publicó un video nuevo", "bermi://open/followeevideo/" + v.id);
        }
        return State.map("video_id", v.id, "video_link", st.url(v.videoFile), "preview_link", st.url(v.previewFile));
    }

    private Object remove(Req r) {
        User u = known(r, "user_hash");
        Video v = video(r.s("video_id"));
        if (!v.userHash.equals(u.userHash)) throw ApiError.fail("You can only remove your own videos");
        v.active = false;
        return State.map("video_id", v.id, "active", 0);
    }

    private Object report(Req r) {
        User u = known(r, "requester_user_hash");
        Video v = video(r.s("video_id"));
        st.videoReports.add(report(u, v.id, r.s("reported_reason")));
        return State.map("video_id", v.id, "reported", true);
    }

    private Report report(User u, int id, String reason) {
        Report rep = new Report();
        rep.userHash = u.userHash;
        rep.targetId = id;
        rep.reason = reason;
        rep.at = st.nowText();
        return rep;
    }

    // ------------------------------------------------------------------ search

    private String sessionUser(Req r) {
        return st.sessions.get(r.cookie("session"));
    }

    private static String norm(String s) {
        return s == null ? "" : s.trim().replace("#", "").replace("＃", "").toLowerCase(Locale.ROOT);
    }

    private static List<String> tags(Video v) {
        if (v.tags == null) return List.of();
        return Arrays.stream(v.tags.split("[\\s,]+")).map(Videos::norm).filter(t -> !t.isEmpty()).collect(Collectors.toList());
    }

    /** search_type username (Friend), hashtag (Hashtag{tag}) or title (videos). */
    private Object search(Req r) {
        String type = r.need("search_type").toLowerCase(Locale.ROOT);
        int page = r.i("page", 0), pull = r.i("pull_number", 20);
        List<Object> results;
        if (type.equals("username")) {
            String q = norm(r.s("username"));
            List<User> users = st.users.values().stream()
                    .filter(u -> u.registered && u.username != null && u.username.toLowerCase(Locale.ROOT).contains(q))
                    .collect(Collectors.toList());
            String me = sessionUser(r);
            results = page(users, page, pull).stream().map(u -> st.friend(u, me)).collect(Collectors.toList());
        } else if (type.equals("hashtag")) {
            String q = norm(r.s("hashtag"));
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Video v : active(v -> true)) for (String t : tags(v)) if (t.contains(q)) counts.merge(t, 1, Integer::sum);
            List<String> found = new ArrayList<>(counts.keySet());
            found.sort(Comparator.comparing((String t) -> !t.equals(q)).thenComparing(t -> -counts.get(t)));
            results = page(found, page, pull).stream().map(t -> State.map("tag", t)).collect(Collectors.toList());
        } else {
            String q = norm(r.s("title"));
            results = views(page(active(v -> v.title != null && v.title.toLowerCase(Locale.ROOT).contains(q)), page, pull),
                    sessionUser(r), "search");
        }
        return State.map("results", results);
    }

    /** search_type HASHTAG: videos carrying the tag; else (TITLE): title or a tag containing the text. */
    private Object searchVideo(Req r) {
        boolean byTag = "hashtag".equalsIgnoreCase(r.s("search_type"));
        String q = norm(byTag ? (r.s("hashtag") != null ? r.s("hashtag") : r.s("title"))
                : (r.s("title") != null ? r.s("title") : r.s("hashtag")));
        List<Video> list = active(v -> byTag ? tags(v).contains(q)
                : (v.title != null && v.title.toLowerCase(Locale.ROOT).contains(q)) || tags(v).stream().anyMatch(t -> t.contains(q)));
        return State.map("results", views(page(list, r.i("page", 0), r.i("pull_number", 20)), sessionUser(r), "search"));
    }

    // ------------------------------------------------------------------ comments

    private List<Comment> tops(int videoId) {
        return st.comments.values().stream().filter(c -> c.videoId == videoId && c.rootId == null && !c.removed)
                .collect(Collectors.toList());
    }

    private List<Comment> replies(int rootId) {
        return st.comments.values().stream().filter(c -> !c.removed && Integer.valueOf(rootId).equals(c.rootId))
                .collect(Collectors.toList());
    }

    private long total(int videoId) {
        return st.comments.values().stream().filter(c -> c.videoId == videoId && !c.removed).count();
    }

    private Comment comment(Req r) {
        Comment c = st.comments.get(r.i("comment_id", -1));
        if (c == null || c.removed) throw ApiError.fail("This comment is no longer available");
        return c;
    }

    private List<Object> commentViews(List<Comment> list, String requester) {
        return list.stream().map(c -> (Object) st.comment(c, requester)).collect(Collectors.toList());
    }

    /** Most liked first. */
    private Object topComments(Req r) {
        int videoId = r.i("video_id", -1);
        List<Comment> list = tops(videoId);
        list.sort(Comparator.comparingInt((Comment c) -> c.likedBy.size()).reversed().thenComparing(c -> -c.id));
        int page = r.i("page_number", 0);
        return State.map("comments", commentViews(page(list, page, 20), r.s("user_hash")),
                "has_more_comments", (page + 1) * 20 < list.size(), "total_comments", total(videoId));
    }

    /** Older pages (newest first, id < max_id_excluded) or newer ones (oldest first, id > min_id_excluded). */
    private Object pagedComments(Req r, boolean older) {
        int videoId = r.i("video_id", -1);
        Integer cursor = r.i(older ? "max_id_excluded" : "min_id_excluded");
        List<Comment> list = tops(videoId).stream()
                .filter(c -> cursor == null || (older ? c.id < cursor : c.id > cursor)).collect(Collectors.toList());
        list.sort(Comparator.comparingInt(c -> older ? -c.id : c.id));
        return State.map("comments", commentViews(page(list, 0, 20), r.s("user_hash")),
                "has_more_comments", list.size() > 20, "total_comments", total(videoId));
    }

    private Object rankedReplies(Req r) {
        Comment root = comment(r);
        List<Comment> list = replies(root.id);
        int page = r.i("page_number", 0);
        return State.map("replies", commentViews(page(list, page, REPLY_PAGE), r.s("user_hash")),
                "has_more_replies", (page + 1) * REPLY_PAGE < list.size(), "pull_number", REPLY_PAGE, "page_number", page);
    }

    private Object addComment(Req r) {
        User u = known(r, "user_hash");
        Video v = video(r.s("video_id"));
        Comment c = newComment(u, v.id, r.need("comment"));
        if (!v.userHash.equals(u.userHash)) {
            String name = Accounts.name(u);
            st.notify(v.userHash, "commentedyou", false, u, v, c, name + " commented: " + c.text,
                    name + " comentó: " + c.text, "bermi://open/comment/" + v.id + "/" + c.id);
        }
        return State.map("comments", List.of(st.comment(c, u.userHash)), "has_more_comments", false);
    }

    /** based_on_id is the comment answered; the reply joins the thread of its root. */
    private Object reply(Req r) {
        User u = known(r, "user_hash");
        Comment parent = st.comments.get(r.i("based_on_id", -1));
        if (parent == null || parent.removed) throw ApiError.fail("This comment is no longer available");
        Comment c = newComment(u, parent.videoId, r.need("reply"));
        c.rootId = parent.rootId != null ? parent.rootId : parent.id;
        c.parentId = parent.id;
        if (!parent.userHash.equals(u.userHash)) {
            String name = Accounts.name(u);
            st.notify(parent.userHash, "repliedyou", false, u, st.videos.get(parent.videoId), c, name + " replied: " + c.text,
                    name + " respondió: " + c.text, "bermi://open/comment/" + parent.videoId + "/" + c.id);
        }
        return st.comment(c, u.userHash);
    }

    private Comment newComment(User u, int videoId, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String w : st.commentBlacklist) {
            if (!w.isEmpty() && lower.contains(w.toLowerCase(Locale.ROOT))) throw ApiError.fail("Your comment contains words that are not allowed");
        }
        Comment c = new Comment();
        c.id = st.newCommentId();
        c.videoId = videoId;
        c.userHash = u.userHash;
        c.text = text;
        c.createdAt = st.nowText();
        st.comments.put(c.id, c);
        return c;
    }

    private Object likeComment(Req r, boolean like) {
        User u = known(r, "user_hash");
        Comment c = comment(r);
        if (like && c.likedBy.add(u.userHash)) {
            u.likedComments.add(c.id);
            if (!c.userHash.equals(u.userHash)) {
                String name = Accounts.name(u);
                st.notify(c.userHash, "likedcomment", false, u, st.videos.get(c.videoId), c, name + " liked your comment",
                        "A " + name + " le gustó tu comentario", "bermi://open/comment/" + c.videoId + "/" + c.id);
            }
        } else if (!like && c.likedBy.remove(u.userHash)) {
            u.likedComments.remove(c.id);
        }
        return State.map("comment_id", c.id, "total_likes", c.likedBy.size());
    }

    private Object reportComment(Req r) {
        User u = known(r, "user_hash");
        Comment c = comment(r);
        st.commentReports.add(report(u, c.id, r.s("reported_reason")));
        return "The comment was reported";
    }

    private Object likedCommentIds(Req r) {
        User u = st.user(r.s("user_hash"));
        if (u == null) return new ArrayList<String>();
        List<String> ids = u.likedComments.stream().map(String::valueOf).collect(Collectors.toList());
        Collections.reverse(ids);
        return page(ids, 0, r.i("pull_number", 1000));
    }

    /** Newest comments of a video, 20 a page, as {id, comment, profile_photo}. */
    private Object floatingComments(Req r) {
        List<Comment> list = tops(r.i("video_id", -1));
        list.sort(Comparator.comparingInt((Comment c) -> c.id).reversed());
        int page = r.i("page_number", 0);
        List<Object> out = new ArrayList<>();
        for (Comment c : page(list, page, 20)) {
            User a = st.user(c.userHash);
            out.add(State.map("id", c.id, "comment", c.text, "profile_photo", a == null ? null : a.profilePhoto));
        }
        return State.map("pull_number", 20, "page_number", page, "comments", out);
    }

    // ------------------------------------------------------------------ notifications

    /** The user's system or user-generated notifications, newest first. */
    private Object notes(Req r, boolean system) {
        String hash = r.s("user_hash");
        List<Note> list = st.notifications.stream().filter(n -> n.userHash.equals(hash) && n.system == system)
                .collect(Collectors.toList());
        Collections.reverse(list);
        return page(list, r.i("page", 0), r.i("pull_number", 20)).stream().map(st::noteJson).collect(Collectors.toList());
    }

    private Object contentNotes(Req r) {
        List<State.ContentNote> list = new ArrayList<>(st.contentNotifications);
        Collections.reverse(list);
        List<Object> out = new ArrayList<>();
        for (State.ContentNote c : page(list, r.i("page", 0), r.i("pull_number", 20))) {
            Map<String, Object> data = State.map("title", c.title, "message", c.message, "deep_link", c.deepLink, "image_url", c.imageUrl);
            out.add(State.map("push_id", c.pushId, "video_id", c.videoId, "time", c.time, "deep_link", c.deepLink,
                    "image_url", c.imageUrl, "English", data, "Spanish", data));
        }
        return out;
    }
}
