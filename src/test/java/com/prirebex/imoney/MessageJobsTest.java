/*
 * Robolectric tests for the Messages tab, the nearby screen, location fixes and push binding, each
 * driving the app's real screens against an in-process test server whose store the tests read and
 * change directly. Each test starts from loginNew, which returns the main screen for a new mobile
 * number that the store then holds, seeds other users and messages by posting to the server's send
 * endpoint through sendAs, then opens pages through the fragment and list helpers and polls
 * asynchronous loads with waitFor. Results are checked both in the server store's maps and in the
 * app's local database. Row views are built straight from adapters, not from what is laid out on
 * screen.
 */
package com.prirebex.imoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.db.sqlite.Selector;
import com.prirebex.imoney.bean.MapItem;
import com.prirebex.imoney.chat.BlacklistActivity;
import com.prirebex.imoney.chat.ChattingActivity;
import com.prirebex.imoney.chat.ContactBook;
import com.prirebex.imoney.chat.ImUserDetailActivity;
import com.prirebex.imoney.chat.MyFriendsList;
import com.prirebex.imoney.chat.PreviewImageAvtivity;
import com.prirebex.imoney.chat.data.ChatContants;
import com.prirebex.imoney.chat.data.ChatRoomInfo;
import com.prirebex.imoney.chat.data.FriendsInfo;
import com.prirebex.imoney.chat.data.MessageInfo;
import com.prirebex.imoney.chat.task.AudioRecorder;
import com.prirebex.imoney.chat.widgets.IndexBar;
import com.prirebex.imoney.events.LocationReceiveEvent;
import com.prirebex.imoney.fragment.ImFragment;
import com.prirebex.imoney.fragment.NearbyFragment;
import com.prirebex.imoney.fragment.NearbyMapFragemnt;
import com.prirebex.imoney.home.aty.MoneyDetailActivity;
import com.prirebex.imoney.home.aty.ProjectDetailActivity;
import com.prirebex.imoney.nearby.NearbyUserFragment;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.utils.ILocationClient;
import com.prirebex.imoney.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.Store;
import de.greenrobot.event.EventBus;

/** Jobs 19-24 and 37: the Messages tab, nearby, location and push. */
public class MessageJobsTest extends AppTestBase {

    // ---- job 20 ----

    @Test
    public void conversationsComeFromServerSortedByTimeAndShowAgainFromDatabase() throws Exception {
        MainActivity main = loginNew("13300002001");
        Map<String, String> me = SERVER.store().userByMobile("13300002001");
        Map<String, String> li = user("13300002002", "李四");
        Map<String, String> wang = user("13300002003", "王五");
        sendAs(li, me, "李四的消息");
        // sendAs returns the new message's msg_id, which is also its integer key in the store's
        // messages map; the next step uses that key to back-date the row.
        String wangMsg = sendAs(wang, me, "王五的消息");
        // 王五's message is the newest one on the server but dated earlier: the list goes by time
        SERVER.store().messages.get(Integer.valueOf(wangMsg)).put("create_time", "2020-01-02 03:04:05");

        // listOf finds the page's message_list (or ilist) view; the conversation page of the
        // Messages tab shows one row per room.
        ListView list = listOf(imPage(main, ContactBook.class));
        waitFor(() -> rows(list) == 2);
        assertEquals("李四", text(row(list, 0), R.id.friendName));
        assertEquals("李四的消息", text(row(list, 0), R.id.last_msg));
        assertEquals("王五", text(row(list, 1), R.id.friendName));
        // The same two rooms are written to the local ChatRoomInfo table in list order, so row 0
        // of the database is the room shown first.
        List<ChatRoomInfo> stored = IApplication.getInstance().getDb().findAll(Selector.from(ChatRoomInfo.class));
        assertEquals(2, stored.size());
        // Room ids pair the two user ids smaller first, as room() builds them; for ids 7 and 3
        // this gives "3:7".
        assertEquals(room(me, li), stored.get(0).getRoom());

        // Tapping a room opens the chat with that room's partner, whose messages then load from
        // the server.
        tapRow(list, 0);
        ChattingActivity chat = follow(ChattingActivity.class);
        assertEquals("李四", text(chat, R.id.id_nickname));
        waitFor(() -> chatMessages(chat).size() == 1);
        assertEquals("李四的消息", chatMessages(chat).get(0).getMsg());

        // next start: the rooms show from the database while the server has not answered yet
        // (the server handles each request holding its store's lock, so holding it here delays the reply)
        ListView again;
        Object fromDb;
        synchronized (SERVER.store()) {
            again = listOf(imPage(start(MainActivity.class), ContactBook.class));
            assertEquals(2, rows(again));
            assertEquals("李四", text(row(again, 0), R.id.friendName));
            // The adapter built from the database is kept so the later wait can tell when the
            // server's answer has replaced it.
            fromDb = again.getAdapter();
        }
        // Once the lock is released the server replies and the list gets a new adapter object
        // while still holding both rooms.
        waitFor(() -> again.getAdapter() != fromDb && rows(again) == 2);
    }

    // ---- job 21 ----

    @Test
    public void contactsGroupedByPinyinWithIndexBarOpenChatAndBlacklistRow() throws Exception {
        MainActivity main = loginNew("13300002101");
        Map<String, String> me = SERVER.store().userByMobile("13300002101");
        // Thirteen names whose pinyin initials are all different: A, B, C, D, F, G, H, J, K, L, M,
        // W and Z, one friend per section.
        String[] names = {"张三", "Amy", "白雪", "陈晨", "丁一", "范冰", "高山", "胡杨", "江河", "孔明", "李四", "马云", "王五"};
        Map<String, Map<String, String>> friends = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            // Mobiles run from 13300002110 to 13300002122, so none clashes with the logged-in
            // user's 13300002101.
            friends.put(names[i], user("133000021" + (10 + i), names[i]));
            // Each friend sends one message to the logged-in user before the contacts page is
            // opened.
            sendAs(friends.get(names[i]), me, "你好");
        }

        MyFriendsList contacts = imPage(main, MyFriendsList.class);
        // right_radio in the Messages tab switches to the contacts page.
        imFragment(main).getView().findViewById(R.id.right_radio).performClick();
        ListView list = listOf(contacts);
        // sections A..Z (one header row each, then the friends) and a last section " " holding the blacklist row
        waitFor(() -> rows(list) == 2 * names.length + 2);
        IndexBar bar = (IndexBar) contacts.getView().findViewById(R.id.indexBar);
        // Only the initials that have friends appear on the bar, in order, followed by the blank
        // section that holds the blacklist row.
        assertEquals("[A, B, C, D, F, G, H, J, K, L, M, W, Z,  ]", java.util.Arrays.toString(bar.getIndexs()));
        // Positions: A header at 0, the A friend at 1, and so on two rows per letter, so the Z
        // header is 24, its friend 25, the blank header 26 and the blacklist row 27.
        assertEquals("Amy", ((FriendsInfo) list.getItemAtPosition(1)).getFriend_name());
        assertEquals("张三", ((FriendsInfo) list.getItemAtPosition(25)).getFriend_name());
        assertEquals("黑名单", ((FriendsInfo) list.getItemAtPosition(27)).getFriend_name());
        // Every one of the 13 friends is stored locally with friend_type "1".
        assertEquals(names.length, IApplication.getInstance().getDb()
                .findAll(Selector.from(FriendsInfo.class).where("friend_type", "=", "1")).size());

        // touching "Z" on the index bar brings 张三 on screen
        idleFor(100);
        // Before the touch, the Z friend at position 25 lies below the visible rows.
        assertTrue(list.getLastVisiblePosition() < 25);
        // touchIndex hits the middle of the "Z" entry on the bar, which should scroll the list to
        // that section.
        touchIndex(bar, "Z");
        idleFor(100);
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertTrue(list.getFirstVisiblePosition() <= 25 && list.getLastVisiblePosition() >= 25);

        tapRow(list, 25);
        ChattingActivity chat = follow(ChattingActivity.class);
        assertEquals("张三", text(chat, R.id.id_nickname));
        // The last row is not a friend: tapping it opens the blacklist screen instead of a chat.
        tapRow(list, 27);
        follow(BlacklistActivity.class);
    }

    // ---- job 22 ----

    @Test
    public void chatTextHistoryAndPushedMessage() throws Exception {
        MainActivity main = loginNew("13300002201");
        Map<String, String> me = SERVER.store().userByMobile("13300002201");
        Map<String, String> li = user("13300002202", "李四");
        // 21 messages, one more than the chat loads on opening.
        for (int i = 1; i <= 21; i++) {
            sendAs(li, me, "第" + i + "条");
        }
        ListView rooms = listOf(imPage(main, ContactBook.class));
        waitFor(() -> rows(rooms) == 1);
        tapRow(rooms, 0);
        ChattingActivity chat = follow(ChattingActivity.class);
        // the newest 20 load on open, pulling down loads the older one
        waitFor(() -> chatMessages(chat).size() == 20);
        // The newest 20 are messages 2 to 21, oldest first, so the first one shown is message 2.
        assertEquals("第2条", chatMessages(chat).get(0).getMsg());
        // onRefresh is what pulling the list down calls; invoking it directly loads the remaining
        // older message.
        chat.onRefresh();
        waitFor(() -> chatMessages(chat).size() == 21);
        assertEquals("第1条", chatMessages(chat).get(0).getMsg());
        // the messages are seconds apart: only the first row shows the time, whatever order rows are bound in
        assertEquals(View.VISIBLE, row(listOf(chat), 0).findViewById(R.id.time_tv).getVisibility());
        // Row 20 is bound after row 0, then row 0 is bound again, so a time flag left over from
        // binding order would show up here.
        assertEquals(View.GONE, row(listOf(chat), 20).findViewById(R.id.time_tv).getVisibility());
        assertEquals(View.VISIBLE, row(listOf(chat), 0).findViewById(R.id.time_tv).getVisibility());

        // an empty message is refused, from the send button and from the keyboard's send action
        click(chat, R.id.send_btn);
        assertEquals("您还未填写消息呢!", lastToast());
        // Clearing the toasts makes the next check see a toast raised by the keyboard action, not
        // the one from the button.
        ShadowToast.reset();
        ((EditText) chat.findViewById(R.id.id_chat_msg)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("您还未填写消息呢!", lastToast());
        // Neither path posted a message: the store still holds none from the logged-in user.
        assertTrue(messagesFrom(me).isEmpty());

        type(chat, R.id.id_chat_msg, "你好李四");
        click(chat, R.id.send_btn);
        waitFor(() -> messagesFrom(me).size() == 1);
        Map<String, String> sent = messagesFrom(me).get(0);
        assertEquals("你好李四", sent.get("msg"));
        // The server row records the recipient by dst_user_id, the partner's id.
        assertEquals(li.get("id"), sent.get("dst_user_id"));
        // The input field is emptied once the message has been sent.
        assertEquals("", text(chat, R.id.id_chat_msg));
        assertEquals("你好李四", last(chatMessages(chat)).getMsg());
        // The sent message is also the first row in the local message table.
        assertEquals("你好李四", storedMessages().get(0).getMsg());

        // 李四 answers through the server; the push reaches the open chat, the notification and the room list
        String msgId = sendAs(li, me, "收到了");
        // The push payload carries the room id, the server msg_id, the text as title and the type,
        // the fields the app reads to fetch and show the message.
        PushManager.deliverMessage(chat, "{\"roomId\":\"" + room(me, li) + "\",\"msg_id\":\"" + msgId
                + "\",\"title\":\"收到了\",\"type\":\"text\"}");
        waitFor(() -> "收到了".equals(last(chatMessages(chat)).getMsg()));
        // The server row's flag turns "1" once the app has handled the pushed msg_id.
        waitFor(() -> "1".equals(SERVER.store().messages.get(Integer.valueOf(msgId)).get("flag")));
        assertEquals(msgId, last(storedMessages()).getMsg_id());
        waitFor(() -> "收到了".equals(text(row(rooms, 0), R.id.last_msg)));

        // The newest notification posted through the notification manager is the one for this
        // push.
        Notification notification = last(shadowOf((NotificationManager) chat
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
        assertEquals("收到了", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent opens ChattingActivity with the room serialized under
        // "roomInfo".
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChattingActivity.class.getName(), open.getComponent().getClassName());
        ChatRoomInfo pushedRoom = (ChatRoomInfo) open.getSerializableExtra("roomInfo");
        assertEquals(room(me, li), pushedRoom.getRoom());
        // The room in the intent names the partner as sender, so opening it leads back to that
        // conversation.
        assertEquals(li.get("id"), pushedRoom.getSendId());

        // a push from another room gets its own notification: 李四's still opens 李四's room
        Map<String, String> wang = user("13300002203", "王五");
        PushManager.deliverMessage(chat, "{\"roomId\":\"" + room(me, wang) + "\",\"msg_id\":\""
                + sendAs(wang, me, "在吗") + "\",\"title\":\"在吗\",\"type\":\"text\"}");
        waitFor(() -> rows(rooms) == 2);
        // The first notification's intent is read again after the second push, so a reused pending
        // intent carrying the new room would fail here.
        pushedRoom = (ChatRoomInfo) shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("roomInfo");
        assertEquals(room(me, li), pushedRoom.getRoom());
    }

    @Test
    public void chatPictureFromCameraAndVoiceMessages() throws Exception {
        MainActivity main = loginNew("13300002301");
        Map<String, String> me = SERVER.store().userByMobile("13300002301");
        Map<String, String> chen = user("13300002302", "陈晨");
        sendAs(chen, me, "在吗");
        ListView rooms = listOf(imPage(main, ContactBook.class));
        waitFor(() -> rows(rooms) == 1);
        tapRow(rooms, 0);
        ChattingActivity chat = follow(ChattingActivity.class);
        waitFor(() -> chatMessages(chat).size() == 1);

        // picture: 拍照 in the sheet, the camera returns a thumbnail
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(chat, R.id.add_btn);
        // The add button opens a dialog; clickText finds the camera entry in its view tree by its
        // text and clicks it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.camera));
        // The chat must start the image-capture intent for a result, so that the result below can
        // be handed back to it.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Without an output location, ACTION_IMAGE_CAPTURE returns a thumbnail bitmap in the
        // "data" extra; a 40 by 30 bitmap stands in for the camera's thumbnail.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        waitFor(() -> messagesFrom(me).size() == 1);
        Map<String, String> picture = messagesFrom(me).get(0);
        assertEquals("picture", picture.get("msg_type"));
        // The uploaded file is looked up by the last path segment of fileurl; for ".../up/a.jpg"
        // that is "a.jpg".
        assertNotNull(SERVER.store().file(picture.get("fileurl").substring(picture.get("fileurl").lastIndexOf('/') + 1)));
        MessageInfo localPicture = last(storedMessages());
        assertEquals("picture", localPicture.getMsg_type());
        // Locally the message keeps a path to a file that exists on the device, not the server
        // URL.
        assertTrue(new File(localPicture.getFileurl()).exists());
        row(listOf(chat), chatMessages(chat).size() - 1).findViewById(R.id.image).performClick();
        PreviewImageAvtivity preview = follow(PreviewImageAvtivity.class);
        // The preview screen receives that local path as its intent data.
        assertEquals(localPicture.getFileurl(), preview.getIntent().getDataString());

        // voice: shorter than a second is refused, a longer take is sent with its length
        click(chat, R.id.sound_btn);
        View record = chat.findViewById(R.id.btn_rcd);
        assertEquals(View.VISIBLE, record.getVisibility());
        press(record, MotionEvent.ACTION_DOWN);
        // A 300 ms hold stays under the one-second minimum.
        Thread.sleep(300);
        press(record, MotionEvent.ACTION_UP);
        assertEquals("录音时间太短，请重新录制", lastToast());
        // The short take produced no message: only the picture is on the server.
        assertEquals(1, messagesFrom(me).size());

        press(record, MotionEvent.ACTION_DOWN);
        // Polls up to five seconds until the recorder's time counter passes 1.1 s, long enough for
        // a take that is kept.
        long end = System.currentTimeMillis() + 5000;
        while (ChatContants.recodeTime < 1.1f && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // the microphone's recording lands in the file the recorder was given
        Field recorder = ChattingActivity.class.getDeclaredField("chat_audio");
        recorder.setAccessible(true);
        String voicePath = ((AudioRecorder) recorder.get(chat)).getPath();
        // The bytes begin with "#!AMR\n", the AMR file header, so the upload has a non-empty file
        // in that format.
        Files.write(new File(voicePath).toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        press(record, MotionEvent.ACTION_UP);
        waitFor(() -> messagesFrom(me).size() == 2);
        Map<String, String> voice = messagesFrom(me).get(1);
        assertEquals("voice", voice.get("msg_type"));
        // spantime holds the take's length in whole seconds, at least 1 after the 1.1 s wait.
        assertTrue(Integer.parseInt(voice.get("spantime")) >= 1);
        assertFalse(voice.get("fileurl").isEmpty());
        // The local message points to the recorded file itself.
        assertEquals(voicePath, last(storedMessages()).getFileurl());

        // tapping the voice row plays the recording
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voicePath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // The create listener captures the player the app makes, so the test can ask whether it is
        // playing.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        row(listOf(chat), chatMessages(chat).size() - 1).findViewById(R.id.sound).performClick();
        assertNotNull(player[0]);
        assertTrue(player[0].isPlaying());

        // a take that reaches the 60 s limit is stopped and sent while the finger is still down
        press(record, MotionEvent.ACTION_DOWN);
        // Waits until the counter has started moving, so the recorder has its new output path.
        waitFor(() -> ChatContants.recodeTime > 0.1f);
        String longPath = ((AudioRecorder) recorder.get(chat)).getPath();
        Files.write(new File(longPath).toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 4, 5, 6});
        waitFor(() -> {
            // The wait loop runs repeatedly; each pass while RECODE_STATE is 1 forces the counter
            // to 60 s, until the take is sent.
            if (ChatContants.RECODE_STATE == 1) {
                ChatContants.recodeTime = 60f; // a minute has gone by
            }
            return messagesFrom(me).size() == 3;
        });
        // The take cut at the limit is sent with a length of exactly 60 seconds.
        assertEquals("60", messagesFrom(me).get(2).get("spantime"));
        assertEquals(longPath, last(storedMessages()).getFileurl());
        press(record, MotionEvent.ACTION_UP);
        // Lifting the finger after the automatic send adds no fourth message.
        assertEquals(3, messagesFrom(me).size());
    }

    // ---- job 23 ----

    @Test
    public void userProfileShowsPublicationsAndBlocksAndUnblocks() throws Exception {
        MainActivity main = loginNew("13300002401");
        Map<String, String> me = SERVER.store().userByMobile("13300002401");
        Map<String, String> kong = user("13300002402", "孔明");
        // With shenfenzhengaudit set to "1" the profile shows the passed-identity text checked
        // below.
        kong.put("shenfenzhengaudit", "1");
        // Seed row 1 of each table is copied as a publication of this user with its own name, so
        // the profile has one project, one fund and one resume.
        copy(SERVER.store().projects, 1, kong, "孔明的项目");
        copy(SERVER.store().funds, 1, kong, "孔明的资金");
        copy(SERVER.store().resumes, 1, kong, "孔明");
        sendAs(kong, me, "看看我的项目");
        ListView rooms = listOf(imPage(main, ContactBook.class));
        waitFor(() -> rows(rooms) == 1);
        tapRow(rooms, 0);
        ChattingActivity chat = follow(ChattingActivity.class);
        // Tapping the header in the chat opens the partner's profile.
        click(chat, R.id.header);
        ImUserDetailActivity profile = follow(ImUserDetailActivity.class);
        TextView action = (TextView) profile.findViewById(R.id.action);
        // The action button is enabled only once the profile has loaded, so waiting on it avoids
        // reading half-filled views.
        waitFor(action::isEnabled);
        assertEquals("孔明", text(profile, R.id.usr_name));
        assertEquals("通过身份认证", text(profile, R.id.usr_auth));
        assertEquals("拉入黑名单", action.getText().toString());
        RecyclerView recy = (RecyclerView) profile.findViewById(R.id.recy);
        // Six items, with the project, fund and resume at positions 1, 3 and 5.
        assertEquals(6, recy.getAdapter().getItemCount());
        assertTrue(shows(row(recy, 1), "孔明的项目"));
        assertTrue(shows(row(recy, 3), "孔明的资金"));
        assertTrue(shows(row(recy, 5), "孔明"));

        action.performClick();
        waitFor(() -> "移出黑名单".equals(action.getText().toString()));
        // After blocking, the store holds relation "3" between the two users.
        assertEquals("3", SERVER.store().relation(me.get("id"), kong.get("id")));
        // sendAs returns null when the server's code is not 0; a blocked user's send is refused
        // this way.
        assertNull("a blocked user cannot send to me", sendAs(kong, me, "还在吗"));
        action.performClick();
        waitFor(() -> "拉入黑名单".equals(action.getText().toString()));
        // Unblocking sets the relation back to "1".
        assertEquals("1", SERVER.store().relation(me.get("id"), kong.get("id")));
    }

    // ---- job 24 ----

    @Test
    public void blacklistShowsTheBlockedFriendsFromTheDatabase() throws Exception {
        MainActivity main = loginNew("13300002501");
        Map<String, String> me = SERVER.store().userByMobile("13300002501");
        Map<String, String> bai = user("13300002502", "白雪");
        Map<String, String> zhao = user("13300002503", "赵六");
        sendAs(bai, me, "你好");
        sendAs(zhao, me, "你好");
        // The second user is blocked directly in the store, before the app loads its contacts.
        SERVER.store().setRelation(me.get("id"), zhao.get("id"), "3");

        MyFriendsList contacts = imPage(main, MyFriendsList.class);
        imFragment(main).getView().findViewById(R.id.right_radio).performClick();
        ListView list = listOf(contacts);
        // Four rows: the B header and its friend, then the blank header and the blacklist row; the
        // blocked user has no row of its own.
        waitFor(() -> rows(list) == 4);
        assertEquals("白雪", ((FriendsInfo) list.getItemAtPosition(1)).getFriend_name());
        // Row 3 is the blacklist row, which opens the blacklist screen.
        tapRow(list, 3);
        BlacklistActivity blacklist = follow(BlacklistActivity.class);
        ListView blocked = (ListView) blacklist.findViewById(R.id.message_list);
        assertEquals(1, rows(blocked));
        assertEquals("赵六", text(row(blocked, 0), R.id.friendName));
        // The blocked friend is stored locally under its user id with friend_type "3", and the
        // blacklist screen lists it from there.
        FriendsInfo stored = IApplication.getInstance().getDb().findById(FriendsInfo.class, zhao.get("id"));
        assertEquals("3", stored.getFriend_type());
    }

    // ---- job 19 ----

    @Test
    public void nearbyUsersProjectsAndFundsOnTheMapAndInTheList() throws Exception {
        // The location fix the app will get, as "latitude,longitude".
        System.setProperty("imoney.location", "45.7500,126.6300");
        MainActivity main = loginNew("13300001901");
        Map<String, String> ma = user("13300001902", "马云");
        // This user is 0.01 degrees north and east: about 1.11 km north and 0.78 km east at this
        // latitude, roughly 1.36 km, which the list shows as "1.3km" or "1.4km".
        ma.put("lat", "45.7600");
        ma.put("lng", "126.6400");
        Map<String, String> gao = user("13300001903", "高山");
        gao.put("lat", "45.7800");
        // This user is 0.03 degrees north and 0.07 east, about 3.3 km and 5.4 km, roughly 6.4 km,
        // so farther than the first.
        gao.put("lng", "126.7000");
        Map<String, String> owner = user("13300001904", "胡杨");
        String project = copy(SERVER.store().projects, 1, owner, "冰城项目");
        String fund = copy(SERVER.store().funds, 1, owner, "冰城资金");
        // place takes x as longitude and y as latitude, so the project sits just north-east of the
        // fix and the fund just south-west.
        place(SERVER.store().projects.get(Integer.valueOf(project)), "126.6350", "45.7520");
        place(SERVER.store().funds.get(Integer.valueOf(fund)), "126.6200", "45.7450");

        // the tab is hidden; shown, the nearby screen works
        View tab = main.findViewById(R.id.nearby_tab);
        assertEquals(View.GONE, tab.getVisibility());
        // performClick runs the tab's listener even though the tab is GONE.
        tab.performClick();
        NearbyFragment nearby = fragment(main, NearbyFragment.class);
        NearbyMapFragemnt map = fragment(nearby, NearbyMapFragemnt.class);
        MapView mapView = (MapView) map.getView().findViewById(R.id.project_mapview);
        // User markers are found by the id in their item; both users' markers must be on the map
        // before one is tapped.
        waitFor(() -> marker(mapView, ma.get("id")) != null && marker(mapView, gao.get("id")) != null);
        // Tapping a user marker opens a chat with that user.
        marker(mapView, ma.get("id")).performClick();
        assertEquals("马云", text(follow(ChattingActivity.class), R.id.id_nickname));

        // The middle tab shows project markers only; the fund marker must be gone.
        nearby.getView().findViewById(R.id.middle_radio).performClick();
        waitFor(() -> marker(mapView, project) != null && marker(mapView, fund) == null);
        marker(mapView, project).performClick();
        // Detail screens are started from the application context, so they are read from the
        // application's shadow.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(project, detail.getStringExtra("id"));
        // The right tab shows fund markers only.
        nearby.getView().findViewById(R.id.right_radio).performClick();
        waitFor(() -> marker(mapView, fund) != null && marker(mapView, project) == null);
        marker(mapView, fund).performClick();
        detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(fund, detail.getStringExtra("id"));

        // the map's view made anew (the fragment kept) still recentres on the locate button
        nearby.getChildFragmentManager().beginTransaction().detach(map).commitNow();
        nearby.getChildFragmentManager().beginTransaction().attach(map).commitNow();
        MapView again = (MapView) map.getView().findViewById(R.id.project_mapview);
        // Zooming in first means the later zoom of 11 can only come from the locate button.
        map.getView().findViewById(R.id.map_zoom_large).performClick();
        map.getView().findViewById(R.id.map_location_tv).performClick();
        waitFor(() -> again.getMap().getMapStatus().zoom == 11);

        // the list: users nearest first with their distance (the list is asked without a token, so I am in it)
        nearby.getView().findViewById(R.id.left_radio).performClick();
        // title_right switches from the map to the list of nearby users.
        nearby.getView().findViewById(R.id.title_right).performClick();
        ListView users = listOf(fragment(nearby, NearbyUserFragment.class));
        waitFor(() -> rows(users) == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(users); i++) {
            names.add(text(row(users, i), R.id.nearby_user_name_tv));
        }
        // The second user comes right after the first, nearer first.
        assertEquals(names.indexOf("马云") + 1, names.indexOf("高山"));
        // The first user's distance, about 1.36 km, is shown with one decimal and "km".
        assertTrue(text(row(users, names.indexOf("马云")), R.id.nearby_distance_tv).matches("1\\.\\dkm"));
        tapRow(users, names.indexOf("高山"));
        assertEquals("高山", text(follow(ChattingActivity.class), R.id.id_nickname));
    }

    // ---- job 37 ----

    public static class LocationEvents {
        /**
         * Latitude and longitude fixes posted on the default EventBus, in arrival order.
         */
        final List<BDLocation> fixes = new ArrayList<>();

        /**
         * EventBus of this package delivers events to public methods named onEvent, matched by
         * parameter type.
         */
        public void onEvent(LocationReceiveEvent event) {
            fixes.add(event.getBdLocation());
        }
    }

    @Test
    public void locationFixesAreStoredPostedAndUploadedAndPushBindingIsUploaded() throws Exception {
        // The fix reported at login; its latitude is checked locally and on the server below.
        System.setProperty("imoney.location", "31.2304,121.4737");
        loginNew("13300003701");
        Map<String, String> me = SERVER.store().userByMobile("13300003701");
        Context app = RuntimeEnvironment.getApplication();
        // Login has bound the push service and saved its user and channel ids locally.
        assertTrue(SPUtils.hasBind(app));
        String pushUser = SPUtils.getString(app, "push_user_id");
        String pushChannel = SPUtils.getString(app, "push_chanel_id");
        assertFalse(pushUser.isEmpty() || pushChannel.isEmpty());
        // The same ids reach the user's row on the server.
        waitFor(() -> pushUser.equals(me.get("push_user_id")) && pushChannel.equals(me.get("channel_id")));
        assertEquals("3", me.get("devicetype"));
        // The stored and uploaded latitude is the login fix.
        assertEquals("31.2304", SPUtils.getString(app, "bd_latitude"));
        assertEquals("31.2304", me.get("lat"));

        LocationEvents events = new LocationEvents();
        EventBus.getDefault().register(events);
        try {
            System.setProperty("imoney.location", "31.2400,121.5000");
            // A new fix is asked for after the location property has changed.
            ILocationClient.getClient(app).refreshLocation();
            waitFor(() -> !events.fixes.isEmpty());
            // The posted fix carries the new latitude as a double, compared to within 1e-9.
            assertEquals(31.24, events.fixes.get(0).getLatitude(), 1e-9);
            // The stored strings drop the trailing zeros of the property: "31.2400" becomes
            // "31.24" and "121.5000" becomes "121.5", as a double printed back would.
            assertEquals("31.24", SPUtils.getString(app, "bd_latitude"));
            assertEquals("121.5", SPUtils.getString(app, "bd_longtitude"));
            // The new fix is uploaded to the user's row on the server as well.
            waitFor(() -> "31.24".equals(me.get("lat")) && "121.5".equals(me.get("lng")));
        } finally {
            // Unregistering in finally keeps a failed wait from leaving this subscriber on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(events);
        }
    }

    // ---- helpers ----

    /** A user in the server's store with a name. */
    private static Map<String, String> user(String mobile, String name) {
        // Every seeded user gets the same password; only the name is added to the new account's
        // row.
        Map<String, String> u = newAccount(mobile, "123456");
        u.put("name", name);
        return u;
    }

    /** Sends a text message as another user through the server; returns its msg_id, or null when refused. */
    private static String sendAs(Map<String, String> from, Map<String, String> to, String text) throws Exception {
        // Posts straight to the server's send endpoint, not through the app, so seeded messages
        // behave as messages from another device.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + "index.php/message/send_message/")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // A fresh token for the sender authorises the post; only the text is URL-encoded, since
        // the ids and fixed fields are plain.
        String body = "token=" + SERVER.store().newToken(from.get("id")) + "&dst_user_id=" + to.get("id")
                + "&file_type=text&title=" + URLEncoder.encode(text, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(readAll(c), StandardCharsets.UTF_8)).getAsJsonObject();
        // A reply code of 0 means accepted and carries the msg_id in data; any other code gives
        // null.
        return reply.get("code").getAsInt() == 0 ? reply.getAsJsonObject("data").get("msg_id").getAsString() : null;
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        try (java.io.InputStream in = c.getInputStream()) {
            // readAllBytes needs Java 9 or later; the connection's input stream is closed by the
            // try block.
            return in.readAllBytes();
        }
    }

    /** Copies a seed row of the store's table as a new row of the user's; returns its id. */
    private static String copy(java.util.concurrent.ConcurrentSkipListMap<Integer, Map<String, String>> table,
            int seedId, Map<String, String> owner, String name) {
        // Holding the store's lock, which the server also holds while handling a request, keeps a
        // request from seeing the table half changed.
        synchronized (SERVER.store()) {
            // The new row is a copy of the seed row, so the seed itself is left unchanged.
            Map<String, String> row = new LinkedHashMap<>(table.get(seedId));
            // The next free key of the table becomes both the map key and the row's "id".
            int id = Store.nextId(table);
            row.put("id", String.valueOf(id));
            row.put("userid", owner.get("id"));
            // Tables that name items by "mingcheng" get the name there; the others get it under
            // "name".
            row.put(row.containsKey("mingcheng") ? "mingcheng" : "name", name);
            table.put(id, row);
            return String.valueOf(id);
        }
    }

    private static void place(Map<String, String> row, String x, String y) {
        row.put("x", x);
        row.put("y", y);
    }

    private static String room(Map<String, String> a, Map<String, String> b) {
        int x = Integer.parseInt(a.get("id")), y = Integer.parseInt(b.get("id"));
        // For ids 12 and 5 this returns "5:12", the same whichever user is passed first.
        return Math.min(x, y) + ":" + Math.max(x, y);
    }

    /**
     * Scans every message on the server and keeps those whose src_user_id is the user's id, in the
     * map's key order.
     */
    private static List<Map<String, String>> messagesFrom(Map<String, String> user) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : SERVER.store().messages.values()) {
            if (m.get("src_user_id").equals(user.get("id"))) {
                out.add(m);
            }
        }
        return out;
    }

    private static List<MessageInfo> storedMessages() throws Exception {
        List<MessageInfo> all = IApplication.getInstance().getDb().findAll(Selector.from(MessageInfo.class));
        // An empty table can come back as null; an empty list is returned instead so callers can
        // take sizes.
        return all == null ? new ArrayList<MessageInfo>() : all;
    }

    @SuppressWarnings("unchecked")
    private static List<MessageInfo> chatMessages(ChattingActivity chat) {
        ListView list = listOf(chat);
        List<MessageInfo> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            out.add((MessageInfo) list.getItemAtPosition(i));
        }
        return out;
    }

    private static <T> T last(List<T> list) {
        // The last element; an empty list throws.
        return list.get(list.size() - 1);
    }

    private static void openIm(MainActivity main) {
        main.findViewById(R.id.im_tab).performClick();
        // A short idle lets the tab switch settle before the Messages fragment is looked up.
        idleFor(10);
    }

    private static ImFragment imFragment(MainActivity main) {
        return fragment(main, ImFragment.class);
    }

    /** Opens the Messages tab and returns its page of the given class once its view is there. */
    private static <T extends Fragment> T imPage(MainActivity main, Class<T> page) {
        // The Messages tab is opened before searching, since its pages are child fragments of the
        // tab's fragment.
        openIm(main);
        return fragment(imFragment(main), page);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Top-level fragments of the activity.
        return find(() -> activity.getSupportFragmentManager().getFragments(), cls);
    }

    private static <T extends Fragment> T fragment(Fragment parent, Class<T> cls) {
        // Child fragments of the parent fragment, such as the pages inside a tab.
        return find(() -> parent.getChildFragmentManager().getFragments(), cls);
    }

    /**
     * Polls the fragment list until a fragment of the class whose view has been created turns up,
     * so callers can use getView() right away.
     */
    private static <T extends Fragment> T find(java.util.function.Supplier<List<Fragment>> fragments, Class<T> cls) {
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : fragments.get()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        // The first match in the manager's order is returned.
        return cls.cast(found[0]);
    }

    private static ListView listOf(Fragment fragment) {
        // Pages use either message_list or ilist for their list; message_list is tried first.
        View v = fragment.getView().findViewById(R.id.message_list);
        return (ListView) (v != null ? v : fragment.getView().findViewById(R.id.ilist));
    }

    private static ListView listOf(ChattingActivity chat) {
        return (ListView) chat.findViewById(R.id.chatlist);
    }

    /** Rows of the list's data, without the footer. */
    private static int rows(ListView list) {
        // The ListView's adapter count includes footer views, so they are subtracted; a count of 3
        // with one footer gives 2 rows, and no adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row view the list's adapter gives for the position. */
    private static View row(ListView list, int position) {
        // Passing no view to reuse makes the adapter inflate and bind a fresh row each call,
        // whatever is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row view the recycler's adapter binds for the position. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView recy, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recy.getAdapter();
        // A holder of the item's own view type is created and bound, so each item gets the layout
        // it would have in the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recy, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void tapRow(ListView list, int position) {
        // Clicks the row as the list would, passing the adapter's item id, then idles so a started
        // screen can be followed.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idleFor(10);
    }

    /**
     * Searches the view and its descendants, depth first, for a TextView whose text equals the
     * given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Descends into the first child that contains the text until the matching TextView is reached,
     * then asserts that its click was handled.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            assertTrue(root.performClick());
            idleFor(10);
            return;
        }
        // A view that neither matches nor has children means the text is not under it.
        assertTrue(root instanceof ViewGroup);
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);
            if (shows(child, text)) {
                clickText(child, text);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single touch at (5, 5) inside the view, timed now, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        idleFor(10);
    }

    /** Draws the index bar as a frame would and touches the middle of the letter's row. */
    private static void touchIndex(IndexBar bar, String letter) throws Exception {
        // Drawing computes the bar's index rectangle; the size is at least 1 by 1 because
        // Bitmap.createBitmap rejects a zero width or height.
        bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()),
                Bitmap.Config.ARGB_8888)));
        // The bar's private index rectangle gives where its entries are drawn.
        Field f = IndexBar.class.getDeclaredField("indexRect");
        f.setAccessible(true);
        RectF rect = (RectF) f.get(bar);
        int i = java.util.Arrays.asList(bar.getIndexs()).indexOf(letter);
        // Entries split the rectangle's height evenly; with 14 entries, "Z" at index 12 is touched
        // at top + height × 12.5 / 14.
        float y = rect.top + rect.height() * (i + 0.5f) / bar.getIndexs().length;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, as a tap on the entry.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rect.centerX(), y, 0));
        idleFor(10);
    }

    /** The marker view on the map whose item has the id. */
    private static View marker(MapView map, String id) {
        // Marker views are children of the map tagged with their Marker; the item stored under
        // "item" in the marker's extra info carries the id to match.
        for (int i = 0; i < map.getChildCount(); i++) {
            Object tag = map.getChildAt(i).getTag();
            if (tag instanceof Marker && ((Marker) tag).getExtraInfo() != null) {
                MapItem item = (MapItem) ((Marker) tag).getExtraInfo().getSerializable("item");
                if (item != null && id.equals(item.getId())) {
                    return map.getChildAt(i);
                }
            }
        }
        // No marker for the id yet; waitFor callers poll until one appears or, for the hidden
        // kind, until it is gone.
        return null;
    }
}
