// Stands in for the app's backend: accounts, sign-in and sessions, password recovery, profiles,
// follows, invite codes and referrals, push tokens.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubserver.State.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

final class Accounts extends Api {
    Accounts(State st) {
        super(st);
    }

    @Override
    void register(Map<String, Function<Req, Object>> r) {
        r.put("init_user_resource", this::initUser);
        r.put("put_users", this::signUp);
        r.put("login_user", this::login);
        r.put("login_user_media", this::socialLogin);
        r.put("send_verification_code", this::sendCode);
        r.put("verify_sent_code", this::verifyCode);
        r.put("reset_password", this::resetPassword);
        r.put("get_user_profile", this::profile);
        r.put("edit_user_profile", this::editProfile);
        r.put("follow", this::follow);
        r.put("unfollow", this::unfollow);
        r.put("get_followee", q -> friends(q, true));
        r.put("get_follower", q -> friends(q, false));
        r.put("get_followee_ids", this::followeeIds);
        r.put("claim_referral", this::claimReferral);
        r.put("get_user_hash_with_invite_code", this::hashOfInviteCode);
        r.put("put_referral_link", this::putReferralLink);
        r.put("add_firebase_token", this::firebaseToken);
    }

    /** A guest (the app's own random user_hash) becomes known with its device. */
    private Object initUser(Req r) {
        String hash = r.need("user_hash");
        User u = st.user(hash);
        if (u == null) u = st.newUser(hash);
        String device = r.s("device_id");
        if (device != null && !device.isEmpty()) {
            if (u.deviceId == null) u.deviceId = device;
            st.devices.put(device, hash);
        }
        return State.map("user_hash", u.userHash, "registered", u.registered, "device_id", u.deviceId);
    }

    private Object signUp(Req r) {
        String email = r.need("email").trim(), username = r.need("username").trim(), password = r.need("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiError.fail("Please enter a valid e-mail address");
        if (st.userByEmail(email) != null) throw ApiError.fail("This e-mail is already registered");
        if (st.userByName(username) != null) throw ApiError.fail("This username is already taken");
        User u = guestOrNew(r.s("user_hash"));
        u.email = email;
        u.username = username;
        u.password = password;
        u.campaign = r.s("campaign");
        u.installSource = r.s("install_source");
        device(u, r.s("device_id"));
        st.register(u);
        r.newSession = st.newSession(u.userHash);
        return st.userJson(u, true);
    }

    private Object login(Req r) {
        String email = r.need("email").trim(), password = r.need("password");
        User u = st.userByEmail(email);
        if (u == null) u = st.userByName(email);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw ApiError.fail("Wrong e-mail or password");
        }
        r.newSession = st.newSession(u.userHash);
        return st.userJson(u, false);
    }

    /** Facebook / Google: the account is found by media_source + media_auth, or made. */
    private Object socialLogin(Req r) {
        String source = r.need("media_source"), auth = r.need("media_auth");
        User u = st.users.values().stream()
                .filter(x -> source.equals(x.mediaSource) && auth.equals(x.mediaAuth)).findFirst().orElse(null);
        boolean isNew = u == null;
        if (isNew) {
            u = guestOrNew(r.s("user_hash"));
            u.mediaSource = source;
            u.mediaAuth = auth;
            u.username = freeUsername(r.s("username") == null || r.s("username").isBlank() ? source + "user" : r.s("username"));
            String email = r.s("email");
            if (email != null && !email.isBlank() && st.userByEmail(email) == null) u.email = email.trim();
            u.profilePhoto = r.s("profile_photo");
            u.campaign = r.s("campaign");
            u.installSource = r.s("install_source");
            st.register(u);
        }
        device(u, r.s("device_id"));
        r.newSession = st.newSession(u.userHash);
        return st.userJson(u, isNew);
    }

    /** The guest record of this hash when there is one, else a new record. */
    private User guestOrNew(String hash) {
        User guest = st.user(hash);
        if (guest != null && !guest.registered) return guest;
        return st.newUser(guest == null ? hash : null);
    }

    private void device(User u, String device) {
        if (device == null || device.isEmpty()) return;
        u.deviceId = device;
        st.devices.put(device, u.userHash);
    }

    private String freeUsername(String wanted) {
        String base = wanted.trim().replaceAll("\\s+", "_");
        String name = base;
        for (int n = 2; st.userByName(name) != null; n++) name = base + n;
        return name;
    }

    /** Stores a 6-digit code under the lower-case e-mail (state.verificationCodes). */
    private Object sendCode(Req r) {
        String email = r.need("email").trim().toLowerCase(Locale.ROOT);
        User u = st.userByEmail(email);
        if (u == null || !u.registered) throw ApiError.fail("No account is registered with this e-mail");
        // The code is only stored here; despite the message returned below, no e-mail is sent,
        // unlike a real password-recovery flow.
        st.verificationCodes.put(email, st.digits(6));
        return "A verification code was sent to " + email;
    }

    private Object verifyCode(Req r) {
        String email = r.need("email").trim().toLowerCase(Locale.ROOT), code = r.need("code").trim();
        if (!code.equals(st.verificationCodes.get(email))) throw ApiError.fail("The verification code is not correct");
        st.verificationCodes.remove(email);
        String uuid = UUID.randomUUID().toString();
        st.verifyUuids.put(uuid, email);
        return State.map("verify_uuid", uuid);
    }

    private Object resetPassword(Req r) {
        String email = r.need("email").trim().toLowerCase(Locale.ROOT), password = r.need("password");
        String uuid = r.need("verify_uuid");
        if (!email.equals(st.verifyUuids.get(uuid))) {
            throw ApiError.fail("This verification has expired, please ask for a new code");
        }
        User u = st.userByEmail(email);
        if (u == null) throw ApiError.fail("No account is registered with this e-mail");
        st.verifyUuids.remove(uuid);
        u.password = password;
        r.newSession = st.newSession(u.userHash);
        return st.userJson(u, false);
    }

    private Object profile(Req r) {
        return st.profile(known(r, "owner_user_hash"), r.s("requester_user_hash"));
    }

    /** Null fields stay as they are; image_binary (Base64) becomes the served profile photo. */
    private Object editProfile(Req r) {
        User u = known(r, "user_hash");
        String username = r.s("username");
        if (username != null && !username.isBlank() && !username.trim().equals(u.username)) {
            User other = st.userByName(username.trim());
            if (other != null && other != u) throw ApiError.fail("This username is already taken");
            u.username = username.trim();
        }
        if (r.s("bio") != null) u.bio = r.s("bio");
        String image = r.s("image_binary");
        if (image != null && !image.isBlank()) {
            String b64 = image.contains(",") ? image.substring(image.indexOf(',') + 1) : image;
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(b64);
            } catch (IllegalArgumentException e) {
                throw ApiError.fail("The photo could not be read");
            }
            String rel = "profiles/" + u.id + "-" + st.token(6) + ".jpg";
            try {
                Files.write(st.media(rel).toPath(), bytes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            u.profilePhoto = st.url(rel);
            u.profilePhotoUploaded = true;
        } else if (r.s("profile_photo") != null && r.s("profile_photo").startsWith("http")) {
            u.profilePhoto = r.s("profile_photo");
        }
        return st.profile(u, u.userHash);
    }

    private Object follow(Req r) {
        User me = known(r, "requester_user_hash"), target = known(r, "owner_user_hash");
        if (me == target) throw ApiError.fail("You cannot follow yourself");
        if (me.followees.add(target.userHash)) {
            String name = name(me);
            st.notify(target.userHash, "followedyou", false, me, null, null, name + " started following you",
                    name + " comenzó a seguirte", me.inviteCode == null ? null : "bermi://open/profile/" + me.inviteCode);
        }
        return State.map("following", true, "followee_count", me.followees.size(),
                "follower_count", st.followers(target.userHash).size());
    }

    private Object unfollow(Req r) {
        User me = known(r, "requester_user_hash"), target = known(r, "owner_user_hash");
        me.followees.remove(target.userHash);
        return State.map("following", false, "followee_count", me.followees.size(),
                "follower_count", st.followers(target.userHash).size());
    }

    /** Followees (newest follow first) or followers of owner_user_hash, as the requester sees them. */
    private Object friends(Req r, boolean followees) {
        User owner = known(r, "owner_user_hash");
        List<User> list = followees
                ? owner.followees.stream().map(st::user).collect(Collectors.toList())
                : st.followers(owner.userHash);
        Collections.reverse(list);
        String requester = r.s("requester_user_hash");
        return page(list, r.i("page", 0), r.i("pull_number", 20)).stream()
                .map(u -> st.friend(u, requester)).collect(Collectors.toList());
    }

    /** The user hashes of the requester's followees. */
    private Object followeeIds(Req r) {
        User u = st.user(r.s("requester_user_hash"));
        if (u == null) return new ArrayList<String>();
        return page(new ArrayList<>(u.followees), r.i("page", 0), r.i("pull_number", 1000));
    }

    /** invited_by is the inviter's invite code; both sides are credited. */
    private Object claimReferral(Req r) {
        User u = known(r, "user_hash");
        String code = r.need("invited_by").trim();
        if (u.invitedBy != null) throw ApiError.fail("You have already redeemed an invite code");
        User inviter = st.userByInviteCode(code);
        if (inviter == null) throw ApiError.fail("This invite code is not valid");
        if (inviter == u) throw ApiError.fail("You cannot redeem your own invite code");
        u.invitedBy = code;
        st.credit(u, st.referralBonus, "other", "referral");
        st.credit(inviter, st.buddyBonus, "other", "buddy bonus");
        String name = name(u);
        st.notify(inviter.userHash, "buddybonus", true, u, null, null,
                name + " joined with your invite code: +" + st.buddyBonus + " BERM",
                name + " se unió con tu código de invitación: +" + st.buddyBonus + " BERM", "bermi://open/gotoreward");
        return State.map("berm_token", u.bermToken, "earned_berm", st.referralBonus, "id", u.id, "user_hash", u.userHash);
    }

    private Object hashOfInviteCode(Req r) {
        User inviter = st.userByInviteCode(r.need("invite_code"));
        if (inviter == null) throw ApiError.fail("This invite code is not valid");
        return inviter.userHash;
    }

    private Object putReferralLink(Req r) {
        User u = st.userByInviteCode(r.need("invite_code"));
        if (u == null) throw ApiError.fail("This invite code is not valid");
        u.inviteLink = r.need("referral_link");
        st.referralLinks.put(u.inviteCode, u.inviteLink);
        return u.inviteLink;
    }

    private Object firebaseToken(Req r) {
        User u = known(r, "user_hash");
        String device = r.s("device_id");
        u.firebaseTokens.put(device == null ? "" : device, r.need("firebase_token"));
        return "Token saved";
    }

    static String name(User u) {
        return u.username != null ? u.username : "A new buddy";
    }
}
