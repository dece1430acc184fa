/*
 * Turns a ListInput request into a list of PresenterItem rows and hands it to a Listener, choosing
 * where the rows come from by the request's item type. Contact, chat-user, chat-message,
 * channel-message, media and file requests are answered at once on the calling thread from model
 * objects built in memory, each with a null GetListOutput. An array request replays the list
 * already carried by the ListInput after a short delay posted through an Android Handler. A tag
 * request builds a GetListInput from the tag and the index range, sends it through the ApiRequest
 * method matching the tag type, and forwards the parsed results together with the server's
 * GetListOutput. The class holds no fields, so every list it builds is created fresh inside a
 * single call.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.model.ChatDateObject;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.model.ContactObject;
import ir.velsavan.iptv.model.CourseAbs;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.OperatorObject;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.TvEpisodeObjectAbs;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VODObjectAbs;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Has no fields and no constructor logic, so one instance can serve any number of load calls.
 * Callers create it, call load with a ListInput and a Listener, and get their rows only through
 * that Listener; load itself returns nothing.
 */
public class ItemListRequest {
    /**
     * Every branch of load that matches ends in this one callback. For the in-memory branches it
     * has already run when load returns; for array requests it runs after load has returned; for
     * tag requests it runs whenever ApiRequest calls back.
     */
    public interface Listener {
        /**
         * Receives the rows for one request. Output is the server's GetListOutput for tag requests
         * and null for every locally built list or failed tag request, so callers must handle a
         * null output.
         */
        void onResponse(ArrayList<? extends PresenterItem> objects, GetListOutput output);
    }

    /**
     * Dispatches on listInput.itemType, and for tag requests also on listInput.tagObject.type. An
     * unmatched type or tag type returns without calling the listener. A network failure delivers
     * an empty list with a null output.
     */
    public void load(Context context, ListInput listInput, Listener listener) {
        // Logs the requested item type at error level on every call, so the chosen branch can be
        // read from the log even when nothing matches and no callback follows.
        Log.e("itemlistRequest", "load:" + listInput.itemType);
        // The item-type checks run top to bottom and stop at the first match, so exactly one
        // branch builds and delivers a list for a matched type, and the listener is called once
        // per matched request.
        if (listInput.itemType == ListInput.ItemType.contact) {
            // Contact branch: six ContactObject rows are built in a fixed order and delivered
            // synchronously. Each row takes three strings; the third holds an image reference that
            // appears here in several forms, namely an inline data URI in the first row, absolute
            // image addresses in most rows, and an empty string in the fourth row.
            ArrayList<ContactObject> contactObjects = new ArrayList<>();
            ContactObject contactObject = new ContactObject("علی ", "دیروز", "data:image/jpeg;base64,/9j/4AAQSkZJRgABAQAAAQABAAD/2wCEAAkGBwgHBgkIBwgKCgkLDRYPDRgMDRseHhAWICkiIiApHx8kKDQsJCYxJx8XLTEtMSktLi46Ix9CODU4Ny0tOi0BCgoKDg0OGxAQGy0lHx0tKy0tKysrLS0tLS0tKy0tLS0tLS0tLS0rLS0rLSstKy0tLS03LSs3Mi0tNy03LS4tMv/AABEIAEAAQAMBEQACEQEDEQH/xAAbAAADAAMBAQAAAAAAAAAAAAAEBQYBAwcCAP/EADEQAAEDAwIEBAUDBQAAAAAAAAECAwQABREhMQYSQVETYXGxIjKBkaEUwdEHFTPh8P/EABoBAAIDAQEAAAAAAAAAAAAAAAMEAQIFBgD/xAAnEQACAgIBAwMEAwAAAAAAAAABAgADBBESBSExEyIyFGFxgRUjQf/aAAwDAQACEQMRAD8AJ4et8Wfapr8tsLWiMXEYJHKdegI7fih4zbebnU8ZKgCojjhppia+6mSy06grXopAI0wNiKZvA3OUr2byZKcQqRGu0QNkpEeO4tAGxOgGR6Z+tXoCgfiDxuZc7lzarBbY7URIZBdbV4hUTqVDkByTrjJOlZ+Rbo/mbiqwOxGLEeO5PfS6y2tIJICkD96qSANiSVbzFa3LPDaD8dLDmgUFZGBnz2pRke494nk5np9iJOXGfcbsst2qPlJOFrKNAOuBtt1NO1VCtYiivawJEfOKQq7BvkQACM/CNAAT1wOoofI7nUCsLSJPxnFshxLKktNODlWEkDmHmBvuakWcX7TctqFijlPbEow1gsLU0kk55FYznfbvVnsLGK/QVBt8YK+mNJX4i2kOrAwCsA4G+hNQjsv7ll6fRrYWaL3xPIs0Lx1yHS4SQ2kLOpOp16DqahE5nv8A5KZfo0J4kKvj3iRTqnkXB1GTj4Ttn3pkIs55sgn4zbZeLnmXEMXBDTkbmJwhABSTuQAADrr9a8w38ZamxGP9gnS4k99LCRHfcS2sZGFHUH0oRJnQLi0FdgTH6l9K+dSiVE4yftvVdAQ/opx1PabclajyOEkZGmOm9BImf/IWa8TJtQOMlQxpqKjlBjqdgPifC1gYHMoY7AVUv3kjqjSJ4ptq5/FcWC9zmIyyXV5699u+ECmVbtE77TcZQWa0WKSysMxmHuQ4UMfEk+YOoNU5ESRWNRRxdwxZ49plSoqFsSGgFAY0I6+nrRkeAeobhlkfeFoilxKSpDYSM51A0HXtihPZqdBigtWBC1SnlABYSOuoO/3oYuMe4p4M22qcRdS8FFSzKWoab5OftVh8Zzeu0tVLfc1KW9eyf90kX90VYd5qKXgdkH6VTl3nvbJi8Bhq8uPSilOW0pVjoPIfWnEPaMVgQKBaYjS5UmC+pLpZUlCln5SdtCem/T0ooO5YoYCbLeZcZdvucxx1p8pI5yCUoBySCOhAAGu5qrPxi7AxpLYMZQSEgIIPLgbY/ilQ3Kb+DYCoE9tWSdMY8ZlaUoKCoFau2nuDUmwLM/LucXECAQIrCHEldwUspJwEoAGTjbU6U6QCIILsSqlXrEmLFhFKluEBRPQnQDXT1PSlVo7wQqO5TLgP+EVDkK8aAk6nz7Vb6TUTLDl9pzy7pJnZnYCnCQoKGxHQg+XTyq4XjH11r7RJLhPLklxkpcJGEchKie2gIOfXNXLBRIc8ZX2GE/Et6RNWVPK1IJ+UdASOvf1pG5+UC7bmL6hP6IukZ8MgnA6HQ+4qtfnUb6faVt0YhmXq4LtTlujpT4R+UpUASk6kHJ0ySda0MSmlLuTz2djWs5KTcwyzGkhZwCD16VYCVLagc9xhDoSy4VE7ZO2/8e9Vb2zSwaRbOj8K8SRLjDaYfdDUpIDZC1f5Dgajvk9N6YS0NMnP6c1LbHiZ4r4UF9jlTLiWX8DUj5sbZ7Hzrz17iKWsvY+Im4a4Sk2uO+5IQDJKiM5Bygdj+2m1K20GEe3lDFtHO9JcdGRuAXdCk22SrIOGyftXgnv2IziH3gmT7NllPQhNUsNsrTzZJOg2p9EVl20dvyH9Xik0cPWybfkrm3B79Fbk5yoYys9eXOw7k/nXDCVzMst1JG3SEvz7i+ytS2P1IDPOd0AnH4IoN3abfRCSCZSNKLb6wgkEALRg7Ea+1AAIm8yh+xjqFf7pFx4M57kVqOdXNjvoc0QWMIhb0+g/JY8icZz04D7bLwG+hBP1Gn4q3r7Gpm29IrB2IwS4mQhL/IUBwBYB6A67/WlShJmNagqfQgF5I/tsoDIPhkDPXNQycTDYg3YNSXuE+fItTEOO414bKAEpK8ZPmcd8/wDZprltdTaFLVuW1Av6l3aVYbbDsUFTR8VhRcU0ScA6dsAn4h5CnANTlidkznVpujsBnwTHK0lfMcZzmhvTzmjhdSGOJUReIYji2VL8RpQAB5kH3GaAcdxN2rrNFkdxJcZ0lLUhpSVajChofShlGEdXIVviYa04kHBWNPOq60ZFjpozocV1hNsigutZDSc/EN8CmgBqcZltu0xVf3WF2yQQ4jRHRQ8qG67hMDfqhhJY21RiIfbcTyrGQEHXHpQR2jmTl2+odNP/2Q==");
            contactObjects.add(contactObject);
            ContactObject contactObject_1 = new ContactObject("حمید", "یک ساعت پیش", "http://farspage.com/web/imgs/27/9/xjki31.jpeg");
            contactObjects.add(contactObject_1);
            ContactObject contactObject_2 = new ContactObject("رضا", "سه دقیقه پیش", "https://ei.marketwatch.com/Multimedia/2018/01/31/Photos/ZH/MW-GC811_school_20180131152201_ZH.jpg?uuid=65451d60-06c4-11e8-aee9-9c8e992d421e");
            contactObjects.add(contactObject_2);
            ContactObject contactObject_3 = new ContactObject("زهرا ", "آنلاین", "");
            contactObjects.add(contactObject_3);
            ContactObject contactObject_4 = new ContactObject("آرزو زمانی", "ماه پیش", "http://cdn.asriran.com/files/fa/news/1393/3/8/356082_556.jpg");
            contactObjects.add(contactObject_4);
            ContactObject contactObject_5 = new ContactObject("فرزاد آزموده", "یک ربع پیش", "http://bedunim.ir/wp-content/uploads/2016/03/mo-1-1.jpg");
            contactObjects.add(contactObject_5);

            // This compiles only because ContactObject is a PresenterItem subtype; the listener's
            // wildcard parameter lets the typed list be passed as it is. The output is null
            // because no server reply stands behind this list.
            listener.onResponse(contactObjects, null);
        } else if (listInput.itemType == ListInput.ItemType.chatUser) {

            // Chat-user branch: nine ChatUserObject rows, each built from six constructor
            // arguments, are appended in the order they are created. Three rows pass null as the
            // last argument where others pass an image address, and the second and third rows
            // differ only in that last argument.
            ArrayList<ChatUserObject> chatObjects = new ArrayList<>();
            ChatUserObject chatObject = new ChatUserObject("علی", "۳", "خوبی؟ برنامه امروزت چیه من می خوام برم هارد بخرم پایتخت. پایه ای؟", "مرتضی", "۱۱:۳۰", "https://scontent-lga3-1.cdninstagram.com/vp/6145edb4c1399e5309f70a9e4ba38677/5B212D48/t51.2885-19/s320x320/20766184_271766296656066_324601937330700288_a.jpg");
            chatObjects.add(chatObject);
            ChatUserObject chatObject_2 = new ChatUserObject("زهره", "0", "وقتی رسیدی  بهم زنگ بزن بیام با هم بریم مترو ", "زهرا", "۱۲:۴۵", "http://www.beytoote.com/images/stories/fun/hhf13-nafiseh-roshan.jpg");
            chatObjects.add(chatObject_2);
            ChatUserObject chatObject_2_22 = new ChatUserObject("زهره", "0", "وقتی رسیدی  بهم زنگ بزن بیام با هم بریم مترو ", "زهرا", "۱۲:۴۵", null);
            chatObjects.add(chatObject_2_22);
            ChatUserObject chatObject_3_33 = new ChatUserObject("سرآشپز برتر", "۴۴","طرز تهیه ی ماهی شکم پر سوخاری خوشمزه با تزیین زیتون", "", "۱۴:۱۵", "https://s.cafebazaar.ir/1/icons/ir.mynal.papillon.papillonchef_512x512.png");
            // Row kind is carried only by public flag fields set after construction, not by any
            // constructor argument: this row and two later ones set isChannel, one row sets
            // isGroup, and the remaining five set neither.
            chatObject_3_33.isChannel=true;
            chatObjects.add(chatObject_3_33);

            ChatUserObject chatObject_3 = new ChatUserObject("رضا", "0", "تو راهم وقتی رسیدم خبر میدم فعلا بای", "", "۱۰:۵۶", "http://cdn.akairan.com/akairan/user/12/201552411154815a.jpg");
            chatObjects.add(chatObject_3);

            ChatUserObject chatObject_5 = new ChatUserObject("فرهاد", "0", "وقتی رسیدی به تقاطع شریعتی بهم زنگ بزن بیام با هم بریم مترو ", "فرشاد", "۱۲:۴۵", "http://saba-music.com/wp-content/uploads/2016/12/03.jpg");
            chatObjects.add(chatObject_5);

            ChatUserObject chatObject_4 = new ChatUserObject("حالا خورشید", "", "مناظره ی جنجالی با بازیگر نقش اول مکمل زن در جشنواره فیلم فجر انقلاب اسلامی ایران", "", "۱۱:۱۵", "https://newsmedia.tasnimnews.com/Tasnim/Uploaded/Image/1395/03/17/139503171035506047874074.jpg");
            chatObject_4.isChannel=true;
            chatObjects.add(chatObject_4);
            ChatUserObject chatObject_6 = new ChatUserObject("کانال حالا خورشید", "", "مناظره ی جنجالی با بازیگر نقش اول مکمل زن در جشنواره فیلم فجر انقلاب اسلامی ایران", "", "۱۱:۱۵", null);
            chatObject_6.isChannel=true;
            chatObjects.add(chatObject_6);
            ChatUserObject chatObject_7 = new ChatUserObject("گروه حالا خورشید", "", "مناظره ی جنجالی با بازیگر نقش اول مکمل زن در جشنواره فیلم فجر انقلاب اسلامی ایران", "", "۱۱:۱۵", null);
            chatObject_7.isGroup=true;
            chatObjects.add(chatObject_7);
            // Delivered synchronously with a null output, like every in-memory list in this
            // method.
            listener.onResponse(chatObjects, null);
        } else if (listInput.itemType == ListInput.ItemType.chatMessage) {
            // Chat-message branch: the list is typed as PresenterItem because it mixes
            // ChatMessageObject rows with ChatDateObject rows that split the messages into groups.
            // Messages are built by filling public fields on a no-argument instance, so any field
            // left unset keeps whatever default ChatMessageObject gives it.
            ArrayList<PresenterItem> messageArrayList = new ArrayList<>();

            // The first three outer messages each hold a second ChatMessageObject in their reply
            // field; those inner objects are never added to the list on their own.
            ChatMessageObject chatMessageObject_my1 = new ChatMessageObject();
            chatMessageObject_my1.messageText = "سلام";
            chatMessageObject_my1.isSenderMe = true;
            ChatMessageObject chatMessageObject_my2 = new ChatMessageObject();
            chatMessageObject_my2.messageText = "سلام صبح بخیر";
            // This message is reachable only through the reply field of the message above, and it
            // is the only message in the branch that has a sender object set.
            chatMessageObject_my2.sender = new ContactObject("zahra", "دیروز", "");

            // The reply is linked by plain field assignment, so it is the same object as the one
            // built above; a later change to it shows through every message that refers to it.
            chatMessageObject_my1.reply = chatMessageObject_my2;

            // Only outer messages and date rows are appended, so the list length counts neither
            // reply objects nor anything nested inside them.
            messageArrayList.add(chatMessageObject_my1);
            ChatMessageObject chatMessageObject_other = new ChatMessageObject();
            chatMessageObject_other.messageText = "سلام خوبی عزیزم؟؟";
            chatMessageObject_other.isSenderMe = false;

            // This inner reply sets text, an image address, a file name and a file type, while its
            // outer message sets only text and the sender flag.
            ChatMessageObject chatMessageObject_other_1 = new ChatMessageObject();
            chatMessageObject_other_1.messageText = "چه طوری؟";
            chatMessageObject_other_1.messageImageURl = "http://www.topinearth.ir/File/Get/553578.jpg";
            chatMessageObject_other_1.messageFileURl = "553578.jpg";
            chatMessageObject_other_1.fileType = "jpg";
            chatMessageObject_other.reply = chatMessageObject_other_1;

            messageArrayList.add(chatMessageObject_other);
            ChatMessageObject chatMessageObject_my3 = new ChatMessageObject();
            chatMessageObject_my3.messageText = "سلام خوبی ؟؟";
            chatMessageObject_my3.isSenderMe = true;
            // The third outer message repeats the same reply pattern with an outgoing sender flag;
            // its reply has the same field values as the previous reply but is a separate object.
            ChatMessageObject chatMessageObject_my4 = new ChatMessageObject();
            chatMessageObject_my4.messageText = "چه طوری؟";
            chatMessageObject_my4.messageImageURl = "http://www.topinearth.ir/File/Get/553578.jpg";
            chatMessageObject_my4.messageFileURl = "553578.jpg";
            chatMessageObject_my4.fileType = "jpg";
            chatMessageObject_my3.reply = chatMessageObject_my4;
            messageArrayList.add(chatMessageObject_my3);

            // First date separator; no field is set on it, unlike the first separators in the
            // media and file branches, which set a date label.
            ChatDateObject chatDateObject = new ChatDateObject();
            messageArrayList.add(chatDateObject);
            ChatMessageObject chatMessageObject_my = new ChatMessageObject();
            chatMessageObject_my.messageText = "گل های آفتاب گردان تقدیم تو باد";
            chatMessageObject_my.isSenderMe = true;
            // The date field is set only on this message in this branch; every other message keeps
            // the class default for it.
            chatMessageObject_my.date = "۱۵:۳۲";
            chatMessageObject_my.messageImageURl = "http://images.all-free-download.com/images/graphiclarge/butterfly_flower_01_hd_pictures_166973.jpg";
            messageArrayList.add(chatMessageObject_my);
            ChatMessageObject chatMessageObject_other2 = new ChatMessageObject();
            chatMessageObject_other2.messageText = "سلام خوبی بک گراند صفحه تو عوض کن";
            chatMessageObject_other2.isSenderMe = false;
            // isDownloaded is set explicitly to false on this row; rows in this branch that do not
            // set it keep the class default.
            chatMessageObject_other2.isDownloaded = false;
            chatMessageObject_other2.messageImageURl = "http://480x854.fa.backgroundwallpaper.pictures/%D8%AA%D8%B5%D8%A7%D9%88%DB%8C%D8%B1/480x854-%D8%AA%D8%B5%D8%A7%D9%88%DB%8C%D8%B1-%D9%BE%D8%B3-%D8%B2%D9%85%DB%8C%D9%86%D9%87-%DA%AF%D8%B3%D8%AA%D8%B1%D8%AF%D9%87-%D8%A7%DB%8C-%D8%B1%D8%A7-%D8%A8%D8%B1%D8%A7%DB%8C-%DA%AF%D9%88%D8%B4%DB%8C-%D9%87%D8%A7%DB%8C-%D8%AA%D9%84%D9%81%D9%86-%D9%87%D9%85%D8%B1%D8%A7%D9%87-347.jpg";
            messageArrayList.add(chatMessageObject_other2);


            // Second date separator, also left with default fields.
            ChatDateObject chatDateObject_2 = new ChatDateObject();
            messageArrayList.add(chatDateObject_2);

            ChatMessageObject chatMessageObject_my_64 = new ChatMessageObject();
            chatMessageObject_my_64.messageText = "فیلم دیروز که ازت گرفتمو ببین";
            chatMessageObject_my_64.isSenderMe = true;
            chatMessageObject_my_64.messageImageURl = "http://cdn.asriran.com/files/fa/news/1389/10/16/161737_591.jpg";
            // This row sets both the image field and the stream-video field, to the same address;
            // apart from those it is an ordinary outgoing text message.
            chatMessageObject_my_64.messageStreamVideoURl = "http://cdn.asriran.com/files/fa/news/1389/10/16/161737_591.jpg";
            messageArrayList.add(chatMessageObject_my_64);
            ChatMessageObject chatMessageObject_67 = new ChatMessageObject();
            chatMessageObject_67.messageText = "من از رسانه اول \"عاشقانه\" رو گوش کردم، خیلی خوب بود. تو هم میتونی علاوه بر \"عاشقانه\"، کلی موسیقی دیگه رو کاملاً رایگان تو رسانه اول گوش کنی. فقط کافیه رسانه اول رو از این لینک دانلود کنی";
            chatMessageObject_67.isSenderMe = false;

            chatMessageObject_67.messageImageURl = "http://www.topinearth.ir/File/Get/553578.jpg";
            messageArrayList.add(chatMessageObject_67);


            // Voice rows: text and image are empty strings and only the voice-stream field carries
            // a value. This row and the next differ only in isSenderMe, giving one incoming and
            // one outgoing variant.
            ChatMessageObject chatMessageObject_other_3 = new ChatMessageObject();
            chatMessageObject_other_3.messageText = "";
            chatMessageObject_other_3.isSenderMe = false;
            chatMessageObject_other_3.messageImageURl = "";
            chatMessageObject_other_3.messageStreamVoiceURl = "111";
            messageArrayList.add(chatMessageObject_other_3);

            ChatMessageObject chatMessageObject_other_4 = new ChatMessageObject();
            chatMessageObject_other_4.messageText = "";
            chatMessageObject_other_4.isSenderMe = true;
            chatMessageObject_other_4.messageImageURl = "";
            chatMessageObject_other_4.messageStreamVoiceURl = "111";
            messageArrayList.add(chatMessageObject_other_4);
            // Image-only rows: empty text with an image address set, both outgoing.
            ChatMessageObject chatMessageObject_other_5 = new ChatMessageObject();
            chatMessageObject_other_5.messageText = "";
            chatMessageObject_other_5.isSenderMe = true;
            chatMessageObject_other_5.messageImageURl = "https://wall.patoghu.com/file/111/600x338/16:9/%D9%BE%D8%B3-%D8%B2%D9%85%DB%8C%D9%86%D9%87-%D8%A8%D8%A7%D8%A8-%D8%A7%D8%B3%D9%81%D9%86%D8%AC%DB%8C_989084918.jpg";
            messageArrayList.add(chatMessageObject_other_5);
            ChatMessageObject chatMessageObject_other_6 = new ChatMessageObject();
            chatMessageObject_other_6.messageText = "";
            chatMessageObject_other_6.isSenderMe = true;
            chatMessageObject_other_6.messageImageURl = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTNjlfheEdnShU_UmKoYzmE3Fcc7EN5qg8rI2ho31UKQZI-WwIp";
            messageArrayList.add(chatMessageObject_other_6);


            // A trailing date separator closes the list, so the last row the listener sees is a
            // ChatDateObject rather than a message.
            ChatDateObject chatDateObject_3 = new ChatDateObject();
            messageArrayList.add(chatDateObject_3);

            // The listener receives 14 rows in all, three of them date separators, and a null
            // output.
            listener.onResponse(messageArrayList, null);
        } else if (listInput.itemType == ListInput.ItemType.channelMessages) {
            // Channel-message branch: after its first message it repeats the chat-message sequence
            // from the first date separator onward, but every message has isSenderMe false and
            // isShowViews true, and none carries a reply. It yields 12 rows including three date
            // separators.
            ArrayList<PresenterItem> messageArrayList = new ArrayList<>();

            ChatMessageObject chatMessageObject_my1 = new ChatMessageObject();
            chatMessageObject_my1.messageText = "فردا کلیپ های جدید روی کانال قرار میگیره";
            chatMessageObject_my1.isSenderMe = false;
            // isShowViews is set on every message in this branch and on no message in the chat
            // branch, so it is the field that sets these rows apart from the chat branch's
            // otherwise similar rows.
            chatMessageObject_my1.isShowViews = true;

            messageArrayList.add(chatMessageObject_my1);

            // Date separators sit at the same positions relative to the messages as in the chat
            // branch, and are likewise left with default fields.
            ChatDateObject chatDateObject = new ChatDateObject();
            messageArrayList.add(chatDateObject);
            ChatMessageObject chatMessageObject_my = new ChatMessageObject();
            chatMessageObject_my.messageText = "گل های آفتاب گردان تقدیم تو باد";
            chatMessageObject_my.isSenderMe = false;
            chatMessageObject_my.isShowViews = true;
            chatMessageObject_my.date = "۱۵:۳۲";
            chatMessageObject_my.messageImageURl = "http://images.all-free-download.com/images/graphiclarge/butterfly_flower_01_hd_pictures_166973.jpg";
            messageArrayList.add(chatMessageObject_my);
            ChatMessageObject chatMessageObject_other2 = new ChatMessageObject();
            chatMessageObject_other2.messageText = "سلام خوبی بک گراند صفحه تو عوض کن";
            chatMessageObject_other2.isSenderMe = false;
            chatMessageObject_other2.isDownloaded = false;
            chatMessageObject_other2.isShowViews = true;
            chatMessageObject_other2.messageImageURl = "http://480x854.fa.backgroundwallpaper.pictures/%D8%AA%D8%B5%D8%A7%D9%88%DB%8C%D8%B1/480x854-%D8%AA%D8%B5%D8%A7%D9%88%DB%8C%D8%B1-%D9%BE%D8%B3-%D8%B2%D9%85%DB%8C%D9%86%D9%87-%DA%AF%D8%B3%D8%AA%D8%B1%D8%AF%D9%87-%D8%A7%DB%8C-%D8%B1%D8%A7-%D8%A8%D8%B1%D8%A7%DB%8C-%DA%AF%D9%88%D8%B4%DB%8C-%D9%87%D8%A7%DB%8C-%D8%AA%D9%84%D9%81%D9%86-%D9%87%D9%85%D8%B1%D8%A7%D9%87-347.jpg";
            messageArrayList.add(chatMessageObject_other2);


            ChatDateObject chatDateObject_2 = new ChatDateObject();
            messageArrayList.add(chatDateObject_2);

            ChatMessageObject chatMessageObject_my_64 = new ChatMessageObject();
            chatMessageObject_my_64.messageText = "فیلم دیروز که ازت گرفتمو ببین";
            // The matching row in the chat branch was outgoing; here, as everywhere in this
            // branch, isSenderMe is false.
            chatMessageObject_my_64.isSenderMe = false;
            chatMessageObject_my_64.isShowViews = true;
            chatMessageObject_my_64.messageImageURl = "http://cdn.asriran.com/files/fa/news/1389/10/16/161737_591.jpg";
            chatMessageObject_my_64.messageStreamVideoURl = "http://cdn.asriran.com/files/fa/news/1389/10/16/161737_591.jpg";
            messageArrayList.add(chatMessageObject_my_64);
            ChatMessageObject chatMessageObject_67 = new ChatMessageObject();
            chatMessageObject_67.messageText = "من از رسانه اول \"عاشقانه\" رو گوش کردم، خیلی خوب بود. تو هم میتونی علاوه بر \"عاشقانه\"، کلی موسیقی دیگه رو کاملاً رایگان تو رسانه اول گوش کنی. فقط کافیه رسانه اول رو از این لینک دانلود کنی";
            chatMessageObject_67.isSenderMe = false;
            chatMessageObject_67.isShowViews = true;

            chatMessageObject_67.messageImageURl = "http://www.topinearth.ir/File/Get/553578.jpg";
            messageArrayList.add(chatMessageObject_67);


            ChatMessageObject chatMessageObject_other_3 = new ChatMessageObject();
            chatMessageObject_other_3.messageText = "";
            chatMessageObject_other_3.isSenderMe = false;
            chatMessageObject_other_3.isShowViews = true;
            chatMessageObject_other_3.messageImageURl = "";
            chatMessageObject_other_3.messageStreamVoiceURl = "111";
            messageArrayList.add(chatMessageObject_other_3);

            ChatMessageObject chatMessageObject_other_4 = new ChatMessageObject();
            chatMessageObject_other_4.messageText = "";
            // In the chat branch this voice row was outgoing; here both voice rows are incoming
            // and equal in every field that is set.
            chatMessageObject_other_4.isSenderMe = false;
            chatMessageObject_other_4.isShowViews = true;
            chatMessageObject_other_4.messageImageURl = "";
            chatMessageObject_other_4.messageStreamVoiceURl = "111";
            messageArrayList.add(chatMessageObject_other_4);
            ChatMessageObject chatMessageObject_other_5 = new ChatMessageObject();
            chatMessageObject_other_5.messageText = "";
            chatMessageObject_other_5.isSenderMe = false;
            chatMessageObject_other_5.isShowViews = true;

            chatMessageObject_other_5.messageImageURl = "https://wall.patoghu.com/file/111/600x338/16:9/%D9%BE%D8%B3-%D8%B2%D9%85%DB%8C%D9%86%D9%87-%D8%A8%D8%A7%D8%A8-%D8%A7%D8%B3%D9%81%D9%86%D8%AC%DB%8C_989084918.jpg";
            messageArrayList.add(chatMessageObject_other_5);
            ChatMessageObject chatMessageObject_other_6 = new ChatMessageObject();
            chatMessageObject_other_6.messageText = "";
            chatMessageObject_other_6.isSenderMe = false;
            chatMessageObject_other_6.isShowViews = true;
            chatMessageObject_other_6.messageImageURl = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTNjlfheEdnShU_UmKoYzmE3Fcc7EN5qg8rI2ho31UKQZI-WwIp";
            messageArrayList.add(chatMessageObject_other_6);


            // The trailing separator again makes a ChatDateObject the last row delivered.
            ChatDateObject chatDateObject_3 = new ChatDateObject();
            messageArrayList.add(chatDateObject_3);

            // Delivered synchronously with a null output.
            listener.onResponse(messageArrayList, null);
        } else if (listInput.itemType == ListInput.ItemType.media) {

            // Media branch: a long run of messages mixing multi-line text with images, image-only
            // rows and rows that also carry a video stream, split into three groups by date
            // separators. Only the first separator gets a date label; the other two keep their
            // defaults.
            ArrayList<PresenterItem> messageArrayList = new ArrayList<>();
            ChatDateObject chatDateObject_3 = new ChatDateObject();
            // The label is stored as display text in the date field, not as a parsed date, so
            // nothing here orders rows by it; order comes only from the sequence of add calls.
            chatDateObject_3.date = "امروز";
            messageArrayList.add(chatDateObject_3);
            ChatMessageObject chatMessageObject_my = new ChatMessageObject();
            // The text spans several lines through embedded newline escapes, including one empty
            // line, and the same text is reused on many outgoing rows in this branch.
            chatMessageObject_my.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_my.isSenderMe = true;
            chatMessageObject_my.messageImageURl = "http://nazdooneh.com/wp-content/uploads/winter-photo-2017-7.jpg";
            messageArrayList.add(chatMessageObject_my);
            ChatMessageObject chatMessageObject_other1 = new ChatMessageObject();
            chatMessageObject_other1.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObject_other1.isSenderMe = false;
            chatMessageObject_other1.messageImageURl = "http://cdn64.akairan.com/files/images/20165/20165212232998110a.jpg";
            messageArrayList.add(chatMessageObject_other1);

            ChatMessageObject chatMessageObject_my2 = new ChatMessageObject();
            chatMessageObject_my2.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_my2.isSenderMe = true;
            chatMessageObject_my2.messageImageURl = "http://persianpet.org/forum/images/imported/2010/02/1191.jpg";
            messageArrayList.add(chatMessageObject_my2);
            // Image-only outgoing row: the text is an empty string while an image address is set.
            ChatMessageObject chatMessageObject_my_3 = new ChatMessageObject();
            chatMessageObject_my_3.messageText = "";
            chatMessageObject_my_3.isSenderMe = true;
            chatMessageObject_my_3.messageImageURl = "http://cdn.asriran.com/files/fa/news/1389/10/16/161737_591.jpg";
            messageArrayList.add(chatMessageObject_my_3);
            ChatMessageObject chatMessageObject_67 = new ChatMessageObject();
            chatMessageObject_67.messageText = "";
            chatMessageObject_67.isSenderMe = false;
            chatMessageObject_67.messageImageURl = "http://www.topinearth.ir/File/Get/553578.jpg";

            ChatDateObject chatDateObject = new ChatDateObject();
            messageArrayList.add(chatDateObject);
            ChatMessageObject chatMessageObject_my_2 = new ChatMessageObject();
            chatMessageObject_my_2.messageText = "";
            chatMessageObject_my_2.isSenderMe = true;
            chatMessageObject_my_2.messageImageURl = "https://wall.patoghu.com/file/111/600x338/16:9/%D9%BE%D8%B3-%D8%B2%D9%85%DB%8C%D9%86%D9%87-%D8%A8%D8%A7%D8%A8-%D8%A7%D8%B3%D9%81%D9%86%D8%AC%DB%8C_989084918.jpg";
            messageArrayList.add(chatMessageObject_my_2);
            ChatMessageObject chatMessageObject_my_1 = new ChatMessageObject();
            chatMessageObject_my_1.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_my_1.isSenderMe = true;
            // This row sets both the video-stream and image fields to the same address, so it
            // carries a video source as well as a still image.
            chatMessageObject_my_1.messageStreamVideoURl = "http://www.paeo.de/h1/peonywor/05/roufurong2.jpg";
            chatMessageObject_my_1.messageImageURl = "http://www.paeo.de/h1/peonywor/05/roufurong2.jpg";

            messageArrayList.add(chatMessageObject_my_1);
            messageArrayList.add(chatMessageObject_my_1);
            ChatMessageObject chatMessageObject_other2 = new ChatMessageObject();
            chatMessageObject_other2.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObject_other2.isSenderMe = false;
            chatMessageObject_other2.messageImageURl = "https://i.pinimg.com/736x/82/5d/4e/825d4e92a0a9a1ecc6b68459d4d7b265--garden-edging-flower-seeds.jpg";
            chatMessageObject_other2.messageStreamVideoURl = "http://www.paeo.de/h1/peonywor/05/roufurong2.jpg";
            // This row is the only one in the whole method with a video duration, stored as
            // preformatted text rather than a number; it is also marked not downloaded and sets a
            // video stream alongside a separate image address.
            chatMessageObject_other2.videoDuration = "3:56";
            chatMessageObject_other2.isDownloaded = false;
            messageArrayList.add(chatMessageObject_other2);
            messageArrayList.add(chatMessageObject_other2);
            ChatMessageObject chatMessageObject_my_5 = new ChatMessageObject();
            chatMessageObject_my_5.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_my_5.isSenderMe = true;
            chatMessageObject_my_5.messageImageURl = "http://cdn.asriran.com/files/fa/news/1389/10/16/161737_591.jpg";
            messageArrayList.add(chatMessageObject_my_5);
            ChatMessageObject chatMessageObject_other1_2 = new ChatMessageObject();
            chatMessageObject_other1_2.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObject_other1_2.isSenderMe = false;
            chatMessageObject_other1_2.messageImageURl = "http://www.topinearth.ir/File/Get/553578.jpg";
            messageArrayList.add(chatMessageObject_other1_2);

            ChatMessageObject chatMessageObject_my3 = new ChatMessageObject();
            chatMessageObject_my3.messageText = "";
            chatMessageObject_my3.isSenderMe = true;
            chatMessageObject_my3.messageImageURl = "https://wall.patoghu.com/file/111/600x338/16:9/%D9%BE%D8%B3-%D8%B2%D9%85%DB%8C%D9%86%D9%87-%D8%A8%D8%A7%D8%A8-%D8%A7%D8%B3%D9%81%D9%86%D8%AC%DB%8C_989084918.jpg";
            messageArrayList.add(chatMessageObject_my3);
            ChatMessageObject chatMessageObject_my_4 = new ChatMessageObject();
            chatMessageObject_my_4.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_my_4.isSenderMe = true;
            chatMessageObject_my_4.messageImageURl = "http://www.paeo.de/h1/peonywor/05/roufurong2.jpg";
            messageArrayList.add(chatMessageObject_my_4);
            ChatMessageObject chatMessageObject_other_1 = new ChatMessageObject();
            chatMessageObject_other_1.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObject_other_1.isSenderMe = false;
            chatMessageObject_other_1.messageImageURl = "https://i.pinimg.com/736x/82/5d/4e/825d4e92a0a9a1ecc6b68459d4d7b265--garden-edging-flower-seeds.jpg";
            messageArrayList.add(chatMessageObject_other_1);
            ChatMessageObject chatMessageObject_my_8 = new ChatMessageObject();
            chatMessageObject_my_8.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_my_8.isSenderMe = true;
            chatMessageObject_my_8.messageImageURl = "http://mihangallery.ir/wp-content/uploads/2015/04/despicable-me-2-Minion-iPhone-wallpaper-.jpg";
            messageArrayList.add(chatMessageObject_my_8);
            ChatMessageObject chatMessageObject_my_9 = new ChatMessageObject();
            chatMessageObject_my_9.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObject_my_9.isSenderMe = false;
            chatMessageObject_my_9.messageImageURl = "http://telegram.computeruser.ir/wp-content/uploads/sites/4/2016/05/photo_2016-05-04_17-08-39.jpg";
            messageArrayList.add(chatMessageObject_my_9);


            // Third and last separator, unlabelled; the remaining rows of the branch follow it in
            // display order.
            ChatDateObject chatDateObject_5 = new ChatDateObject();
            messageArrayList.add(chatDateObject_5);
            ChatMessageObject chatMessageObject_other_5 = new ChatMessageObject();
            chatMessageObject_other_5.messageText = "";
            chatMessageObject_other_5.isSenderMe = true;
            chatMessageObject_other_5.messageImageURl = "http://cdn.asriran.com/files/fa/news/1389/10/16/161737_591.jpg";
            messageArrayList.add(chatMessageObject_other_5);

            ChatMessageObject chatMessageObject_other_6 = new ChatMessageObject();
            chatMessageObject_other_6.messageText = "";
            chatMessageObject_other_6.isSenderMe = false;
            chatMessageObject_other_6.messageImageURl = "http://www.topinearth.ir/File/Get/553578.jpg";
            messageArrayList.add(chatMessageObject_other_6);

            ChatMessageObject chatMessageObject_other_7 = new ChatMessageObject();
            chatMessageObject_other_7.messageText = "";
            chatMessageObject_other_7.isSenderMe = true;
            chatMessageObject_other_7.messageImageURl = "http://niator.com/images/2016/12/1481031157-zheleznaya-doroga-perspektiva-3212-650x420.jpg";
            messageArrayList.add(chatMessageObject_other_7);
            ChatMessageObject chatMessageObject_1 = new ChatMessageObject();
            chatMessageObject_1.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_1.isSenderMe = true;
            chatMessageObject_1.messageImageURl = "http://www.paeo.de/h1/peonywor/05/roufurong2.jpg";
            messageArrayList.add(chatMessageObject_1);
            ChatMessageObject chatMessageObject_other1_1 = new ChatMessageObject();
            chatMessageObject_other1_1.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObject_other1_1.isSenderMe = false;
            chatMessageObject_other1_1.messageImageURl = "https://i.pinimg.com/736x/82/5d/4e/825d4e92a0a9a1ecc6b68459d4d7b265--garden-edging-flower-seeds.jpg";
            messageArrayList.add(chatMessageObject_other1_1);
            ChatMessageObject chatMessageObject_my_10 = new ChatMessageObject();
            chatMessageObject_my_10.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_my_10.isSenderMe = true;
            chatMessageObject_my_10.messageImageURl = "http://cdn.asriran.com/files/fa/news/1389/10/16/161737_591.jpg";
            messageArrayList.add(chatMessageObject_my_10);
            ChatMessageObject chatMessageObject_other1_22 = new ChatMessageObject();
            chatMessageObject_other1_22.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObject_other1_22.isSenderMe = false;
            chatMessageObject_other1_22.messageImageURl = "http://www.topinearth.ir/File/Get/553578.jpg";
            messageArrayList.add(chatMessageObject_other1_22);

            ChatMessageObject chatMessageObject_my3_tup = new ChatMessageObject();
            chatMessageObject_my3_tup.messageText = "";
            chatMessageObject_my3_tup.isSenderMe = true;
            chatMessageObject_my3_tup.messageImageURl = "https://wall.patoghu.com/file/111/600x338/16:9/%D9%BE%D8%B3-%D8%B2%D9%85%DB%8C%D9%86%D9%87-%D8%A8%D8%A7%D8%A8-%D8%A7%D8%B3%D9%81%D9%86%D8%AC%DB%8C_989084918.jpg";
            messageArrayList.add(chatMessageObject_my3_tup);
            ChatMessageObject chatMessageObject_my_tup = new ChatMessageObject();
            chatMessageObject_my_tup.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_my_tup.isSenderMe = true;
            chatMessageObject_my_tup.messageImageURl = "http://nazdooneh.com/wp-content/uploads/winter-photo-2017-7.jpg";
            messageArrayList.add(chatMessageObject_my_tup);
            ChatMessageObject chatMessageObject_other_tup = new ChatMessageObject();
            chatMessageObject_other_tup.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObject_other_tup.isSenderMe = false;
            chatMessageObject_other_tup.messageImageURl = "http://cdn64.akairan.com/files/images/20165/20165212232998110a.jpg";
            messageArrayList.add(chatMessageObject_other_tup);
            ChatMessageObject chatMessageObject_other_5tup = new ChatMessageObject();
            chatMessageObject_other_5tup.messageText = "سرها در گریبان است\n" +
                    "کسی سر بر نیارد کرد پاسخ گفتن و دیدار یاران را\n" +
                    "نگه جز پیش پا را دید، نتواند\n" +
                    "که ره تاریک و لغزان است\n" +
                    "وگر دست محبت سوی کس یازی\n" +
                    "به اکراه آورد دست از بغل بیرون\n" +
                    "که سرما سخت سوزان است ...\n" +
                    "\n" +
                    "زمستان است ... زمستان است ... ";
            chatMessageObject_other_5tup.isSenderMe = true;
            chatMessageObject_other_5tup.messageImageURl = "http://persianpet.org/forum/images/imported/2010/02/1191.jpg";
            messageArrayList.add(chatMessageObject_other_5tup);
            ChatMessageObject chatMessageObjectother_10 = new ChatMessageObject();
            chatMessageObjectother_10.messageText = "ارسال لینک ریست کردن پسورد با ورودی نام کاربری\n" +
                    "کد دعوت من(فعلا کد ملی برگرده)\n" +
                    "دریافت اعتبار و امتیاز من\n" +
                    "شارژ اعتبار";
            chatMessageObjectother_10.isSenderMe = false;
            chatMessageObjectother_10.messageImageURl = "http://arga-mag.com/file/img/2015/12/Photo-beautiful-views.jpg";
            messageArrayList.add(chatMessageObjectother_10);

            // Delivered synchronously with a null output; the listener sees 31 rows, three of them
            // date separators.
            listener.onResponse(messageArrayList, null);
        } else if (listInput.itemType == ListInput.ItemType.files) {

            // Files branch: file rows are ChatMessageObject instances with only file fields set,
            // namely a file name in messageFileURl, in most rows a type label, and a description,
            // grouped under two date separators. The listener gets 16 rows in all.
            ArrayList<PresenterItem> filesArrayList = new ArrayList<>();
            ChatDateObject chatDateObject = new ChatDateObject();
            chatDateObject.date = "دیروز";
            filesArrayList.add(chatDateObject);

            ChatMessageObject chatMessageObject_file = new ChatMessageObject();
            // No message text or sender flag is set on file rows, so those fields keep the class
            // defaults.
            chatMessageObject_file.messageFileURl = "JabarKhan.mkv";
            chatMessageObject_file.fileType = "MKV";
            // The description is one preformatted string joining size, date and time with commas;
            // nothing in this method parses, sorts or groups by it.
            chatMessageObject_file.fileDescription = "۱۳ MB , ۱۳۹۶/۰۹/۱۲ , ۱۲:۴۵";
            filesArrayList.add(chatMessageObject_file);

            ChatMessageObject chatMessageObject_file2 = new ChatMessageObject();
            chatMessageObject_file2.messageFileURl = "final_report.pdf";
            chatMessageObject_file2.fileDescription = "۱۵ MB , ۱۳۹۶/۰۹/۱۲ , ۱۲:۴۰";
            chatMessageObject_file2.fileType = "PDF";
            filesArrayList.add(chatMessageObject_file2);

            ChatMessageObject chatMessageObject_file3 = new ChatMessageObject();
            chatMessageObject_file3.messageFileURl = "grade.txt";
            chatMessageObject_file3.fileDescription = "۱ MB , ۱۳۹۶/۰۹/۱۲ , ۱۱:۴۵";
            chatMessageObject_file3.fileType = "TXT";
            filesArrayList.add(chatMessageObject_file3);

            ChatMessageObject chatMessageObject_file4 = new ChatMessageObject();
            chatMessageObject_file4.messageFileURl = "clip3.mov";
            chatMessageObject_file4.fileDescription = "۱.۲ MB , ۱۳۹۶/۰۹/۱۲ , ۱۱:۴۵";
            // This row sets no fileType, so only its file name carries an extension; three later
            // rows do the same. It is also one of four rows marked not downloaded, the others
            // being the first mkv row after the second separator and two later rows.
            chatMessageObject_file4.isDownloaded = false;
            filesArrayList.add(chatMessageObject_file4);
            // Second separator, with no label set, unlike the first one in this branch.
            ChatDateObject chatDateObject2 = new ChatDateObject();
            filesArrayList.add(chatDateObject2);

            ChatMessageObject chatMessageObject_file5 = new ChatMessageObject();
            chatMessageObject_file5.messageFileURl = "video 2.mkv";
            chatMessageObject_file5.fileType = "MKV";
            chatMessageObject_file5.isDownloaded = false;
            chatMessageObject_file5.fileDescription = "۱۳ MB , ۱۳۹۶/۰۹/۱۱ , ۱۱:۴۵";
            filesArrayList.add(chatMessageObject_file5);

            ChatMessageObject chatMessageObject_file6 = new ChatMessageObject();
            chatMessageObject_file6.messageFileURl = "گزارش.pdf";
            chatMessageObject_file6.fileDescription = "۱۵ MB , ۱۳۹۶/۰۹/۱۲ , ۱۱:۴۰";
            chatMessageObject_file6.fileType = "PDF";
            filesArrayList.add(chatMessageObject_file6);

            ChatMessageObject chatMessageObject_file7 = new ChatMessageObject();
            chatMessageObject_file7.messageFileURl = "نمره ها.txt";
            chatMessageObject_file7.fileDescription = "۱ MB , ۱۳۹۶/۰۹/۱۱ , ۱۱:۴۵";
            chatMessageObject_file7.fileType = "TXT";
            filesArrayList.add(chatMessageObject_file7);

            ChatMessageObject chatMessageObject_file8 = new ChatMessageObject();
            chatMessageObject_file8.messageFileURl = "serial.mov";
            chatMessageObject_file8.isDownloaded = false;
            chatMessageObject_file8.fileDescription = "۱.۲ MB , ۱۳۹۶/۰۹/۱۱ , ۱۰:۴۵";
            filesArrayList.add(chatMessageObject_file8);

            ChatMessageObject chatMessageObject_file9 = new ChatMessageObject();
            chatMessageObject_file9.messageFileURl = "گزارش.pdf";
            chatMessageObject_file9.fileDescription = "۱۵ MB , ۱۳۹۶/۰۹/۱۲ , ۱۱:۴۰";
            chatMessageObject_file9.fileType = "PDF";
            filesArrayList.add(chatMessageObject_file9);

            ChatMessageObject chatMessageObject_file10 = new ChatMessageObject();
            chatMessageObject_file10.messageFileURl = "نمره ها.txt";
            chatMessageObject_file10.fileDescription = "۱ MB , ۱۳۹۶/۰۹/۱۱ , ۱۱:۴۵";
            chatMessageObject_file10.fileType = "TXT";
            filesArrayList.add(chatMessageObject_file10);

            ChatMessageObject chatMessageObject_file11 = new ChatMessageObject();
            chatMessageObject_file11.messageFileURl = "serial.mov";
            chatMessageObject_file11.fileDescription = "۱.۲ MB , ۱۳۹۶/۰۹/۱۱ , ۱۰:۴۵";
            filesArrayList.add(chatMessageObject_file11);

            ChatMessageObject chatMessageObject_file12 = new ChatMessageObject();
            chatMessageObject_file12.messageFileURl = "گزارش.pdf";
            chatMessageObject_file12.fileDescription = "۱۵ MB , ۱۳۹۶/۰۹/۱۲ , ۱۱:۴۰";
            chatMessageObject_file12.fileType = "PDF";
            filesArrayList.add(chatMessageObject_file12);

            ChatMessageObject chatMessageObject_file13 = new ChatMessageObject();
            chatMessageObject_file13.messageFileURl = "نمره ها.txt";
            chatMessageObject_file13.fileDescription = "۱ MB , ۱۳۹۶/۰۹/۱۱ , ۱۱:۴۵";
            chatMessageObject_file13.isDownloaded = false;
            chatMessageObject_file13.fileType = "TXT";
            filesArrayList.add(chatMessageObject_file13);

            ChatMessageObject chatMessageObject_file14 = new ChatMessageObject();
            chatMessageObject_file14.messageFileURl = "serial.mov";
            chatMessageObject_file14.fileDescription = "۱.۲ MB , ۱۳۹۶/۰۹/۱۱ , ۱۰:۴۵";
            filesArrayList.add(chatMessageObject_file14);

            // Listener receives the 16 rows with a null output, before load returns.
            listener.onResponse(filesArrayList, null);
        } else if (listInput.itemType == ListInput.ItemType.array) {
            // Array branch: new Handler() with no argument binds to the Looper of the thread that
            // called load, so this branch needs a thread with a Looper, such as the main thread;
            // the Android Handler throws otherwise, and the callback later runs on that same
            // thread.
            Handler handler = new Handler();
            // postDelayed schedules the Runnable about 100 ms later, so unlike the in-memory
            // branches the listener runs after load has returned. Fields of listInput are read
            // when the Runnable runs, not when load was called, so changes made in between are
            // seen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // the preset list is served only as the first page; later pages come back empty
                    if (listInput.first_index == 0 || listInput.first_index == 1)
                        listener.onResponse(listInput.arrayList, null);
                    else {
                        // A raw, empty ArrayList is sent for any other start index. For example,
                        // first_index 0 or 1 delivers listInput.arrayList itself, the same
                        // reference the caller supplied, while first_index 21 delivers this empty
                        // list; if arrayList is null on the first page, null is what the listener
                        // receives.
                        ArrayList arrayList = new ArrayList();
                        listener.onResponse(arrayList, null);
                    }


                }
            }, 100);
        } else if (listInput.itemType == ListInput.ItemType.tag) {
            // Tag branch: the second-level dispatch reads listInput.tagObject.type, so tagObject
            // must be non-null here or this line throws NullPointerException. Ten tag types are
            // handled, and each one takes the same steps: a fresh result list, a GetListInput from
            // the tag and the index range, one ApiRequest call, and a callback that copies the
            // results into the list before calling the listener.
            if (listInput.tagObject.type == TagObject.TagType.virtual_channel) {
                // Declared final and created before the request so that both callbacks can capture
                // it; on the failure path it is delivered still empty.
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                // The index range is passed as text through String.valueOf, so first_index 0 and
                // last_index 20 reach GetListInput as "0" and "20"; the tag object itself is
                // passed along as it is.
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                // ApiRequest.getInstance receives the caller's Context; the callback objects
                // capture only the listener, the result list and the enclosing instance, not the
                // Context.
                ApiRequest.getInstance(context).getVirtualChannelAbsList(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        Log.e("itemlistRequest", "onResponse");
                        // The body is cast to GetListOutput of the expected element type; generic
                        // casts are unchecked, so the element type is not verified here. The code
                        // expects a non-null body with a non-null results list; if either is null
                        // a NullPointerException is thrown before the listener is called.
                        GetListOutput<VirtualChannelAbs> getListOutput = (GetListOutput<VirtualChannelAbs>) response.body();
                        // addAll appends, but the list was created empty for this request, so
                        // afterwards it holds exactly this page's results in server order.
                        itemArrayList.addAll(getListOutput.results);
                        // Logs the page size and the list size, which are equal here because the
                        // list started empty.
                        Log.e("itemlistRequest", "onResponse" + getListOutput.results.size());
                        Log.e("itemlistRequest", "onResponse" + itemArrayList.size());

                        // The whole output is passed along with the list so the caller can read
                        // fields beyond results, which this class does not inspect.
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // On failure the error is logged and the listener gets an empty page with a
                        // null output.
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.vod_film) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getVODObjectAbsList(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // Same unchecked cast and same non-null expectation as the virtual-channel
                        // branch.
                        GetListOutput<VODObjectAbs> getListOutput = (GetListOutput<VODObjectAbs>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Failure here, as in every tag type, logs at error level and delivers the
                        // empty list with a null output; that null output is the only thing that
                        // tells a failure apart from a successful page with no results.
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.tv_episode) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getTVEpisodeObjectAbsList(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput<TvEpisodeObjectAbs> getListOutput = (GetListOutput<TvEpisodeObjectAbs>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.tv_channel) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getTVChannelAbsList(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput<TvEpisodeObjectAbs> getListOutput = (GetListOutput<TvEpisodeObjectAbs>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.aod_track) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getAODObjectAbsList(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput<AODObjectAbs> getListOutput = (GetListOutput<AODObjectAbs>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.operator) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getOperators(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput<OperatorObject> getListOutput = (GetListOutput<OperatorObject>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.course) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getlmsCourceList(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput<CourseAbs> getListOutput = (GetListOutput<CourseAbs>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);
                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.vchannel_item) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getVChannelItemList(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput<VChannelItemAbs> getListOutput = (GetListOutput<VChannelItemAbs>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.large_banner) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getLargeBannerList(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        GetListOutput<VODObjectAbs> getListOutput = (GetListOutput<VODObjectAbs>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            } else if (listInput.tagObject.type == TagObject.TagType.comment) {
                final ArrayList<PresenterItem> itemArrayList = new ArrayList<>();
                GetListInput getListInput = new GetListInput(listInput.tagObject, String.valueOf(listInput.first_index), String.valueOf(listInput.last_index));
                ApiRequest.getInstance(context).getComments(getListInput, new ApiRequest.Listener() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // Same flow as the other tag types: copy results into the fresh list, then
                        // hand over both the list and the output.
                        GetListOutput<CommentObject> getListOutput = (GetListOutput<CommentObject>) response.body();
                        itemArrayList.addAll(getListOutput.results);
                        listener.onResponse(itemArrayList, getListOutput);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.e("itemlistRequest", "onFailure");
                        listener.onResponse(itemArrayList, null);

                    }
                });
            }
        }
    }
}
