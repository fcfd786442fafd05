/*
 * Reads the product's chapter and version XML files from the APK resource directory and answers
 * questions about their content. loadChapters parses the chapter file into a tree: chapters hold
 * sections with items, and exams with tests. locatePage, buildSectionMap, getTrialLimit and
 * SectionCache call loadChapters and walk the fresh tree it returns, since the parser keeps no
 * parsed result. readDbVersion reads only the version file. One instance is shared through
 * getInstance, and chapter loading is serialized on the class lock, which getInstance also takes.
 */
package com.tellenix.business;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.tellenix.bean.SimplifySection;
import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.ItemRelation;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.Test;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.enumerate.PageSet;
import com.tellenix.func.resource.ApkResourceDir;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class XmlResourceParser {
    public static final String TAG = "XMLResourceParse";
    /**
     * Created on the first getInstance call and never cleared.
     */
    private static XmlResourceParser instance;
    /**
     * Taken from whatever context is passed in, so the long-lived singleton holds no reference to
     * a shorter-lived one such as an activity.
     */
    private final Context appContext;

    private XmlResourceParser(Context context) {
        // commons-lang3 Validate.notNull throws NullPointerException for a null context.
        Validate.notNull(context);
        this.appContext = context.getApplicationContext();
    }


    /**
     * The first caller's context fixes the application context, and later contexts are ignored. As
     * a static synchronized method it locks XmlResourceParser.class, the same lock loadChapters
     * holds while parsing.
     */
    public synchronized static XmlResourceParser getInstance(Context context) {
        if (instance == null) {
            instance = new XmlResourceParser(context);
        }
        return instance;
    }


    /**
     * Returns an empty list when the chapter file is missing, or when opening the stream or
     * setting up the parser fails. Errors during the parse itself are handled inside
     * parseChapters, which returns what it had collected.
     */
    public List<Chapter> loadChapters() {
        synchronized (XmlResourceParser.class) {
            // The product type chooses the resource directory, so a product change takes effect on
            // the next call.
            final String productType = AppProductManager.getInstance(appContext).getProductInfo().getProductType();
            final File file = new ApkResourceDir(appContext, productType).getChapterXmlFile();
            List<Chapter> list = new ArrayList<>();
            if (!file.exists()) {
                return list;
            }
            // try-with-resources closes the stream whether parsing succeeds or throws.
            try (InputStream inputStream = new FileInputStream(file)) {
                XmlPullParser pullParser = Xml.newPullParser();
                pullParser.setInput(inputStream, "utf-8");
                list = parseChapters(pullParser);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * A single pass that keeps the currently open chapter, section, item, exam and test in local
     * variables. A START_TAG creates the object and reads its attributes, and the matching END_TAG
     * attaches it to its open parent and clears the variable. Any exception stops the loop and is
     * logged, and the chapters completed so far are returned, so a malformed file yields a partial
     * list.
     */
    private List<Chapter> parseChapters(XmlPullParser pullParser) {
        List<Chapter> list = new ArrayList<>();
        try {
            int eventType = pullParser.getEventType();
            Chapter chapter = null;
            UnitTopicBean unitTopicBean = null;
            TKItem tkItem = null;
            Exam exam = null;
            Test test = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (TextUtils.isEmpty(pullParser.getName())) {
                            break;
                        } else if (pullParser.getName().equals("chapters")) {
                            // A chapters root element resets the result, dropping anything added
                            // before it.
                            list = new ArrayList<>();
                        } else if (pullParser.getName().equals("chapter")) {
                            chapter = new Chapter();
                            chapter.setSections(new ArrayList<UnitTopicBean>());
                            chapter.setExams(new ArrayList<Exam>());
                            // Moves onto the event right after the start tag and uses its text,
                            // trimmed, as the chapter name. The name must come first as text: a
                            // child element there leaves getText null, and the resulting exception
                            // ends the parse.
                            pullParser.next();
                            chapter.setName(pullParser.getText().trim());
                        } else if (pullParser.getName().equals("section")) {

                            unitTopicBean = new UnitTopicBean();
                            unitTopicBean.setItems(new ArrayList<TKItem>());

                            // Unknown attributes are ignored. A non-numeric id, role or extvalue
                            // throws NumberFormatException, which ends the whole parse through the
                            // outer catch. extsforce is true only for the text true, ignoring
                            // case.
                            for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                switch (pullParser.getAttributeName(i)) {
                                    case "id":
                                        unitTopicBean.setId(Integer.valueOf(pullParser.getAttributeValue(i)));
                                        break;
                                    case "role":
                                        unitTopicBean.setRole(Integer.valueOf(pullParser.getAttributeValue(i)));
                                        break;
                                    case "extname":
                                        unitTopicBean.setExtname(pullParser.getAttributeValue(i));
                                        break;
                                    case "extvalue":
                                        unitTopicBean.setExtvalue(Integer.valueOf(pullParser.getAttributeValue(i)));
                                        break;
                                    case "extsurl":
                                        unitTopicBean.setExtsurl(String.valueOf(pullParser.getAttributeValue(i)));
                                        break;
                                    case "extsdesc":
                                        unitTopicBean.setExtsdesc(String.valueOf(pullParser.getAttributeValue(i)));
                                        break;
                                    case "extsforce":
                                        unitTopicBean.setExtsforce(Boolean.valueOf(pullParser.getAttributeValue(i)));
                                        break;
                                    case "gongzhonghao":
                                        unitTopicBean.setGongzhonghao(pullParser.getAttributeValue(i));
                                        break;
                                }
                            }
                            // As for chapters, the section name is the text directly after the
                            // start tag.
                            pullParser.next();
                            unitTopicBean.setName(pullParser.getText().trim());
                        } else if (pullParser.getName().equals("item")) {

                            // Items take their name from an attribute rather than text. Parent
                            // section id and name are filled in when the item closes.
                            tkItem = new TKItem();
                            for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                switch (pullParser.getAttributeName(i)) {
                                    case "id":
                                        tkItem.setId(Integer.parseInt(pullParser.getAttributeValue(i)));
                                        break;
                                    case "name":
                                        tkItem.setName(pullParser.getAttributeValue(i).trim());
                                        break;
                                }
                            }
                            ItemRelation itemRelation = new ItemRelation();
                            itemRelation.setMainname(chapter.getName());
                            itemRelation.setFirstname(unitTopicBean.getName());
                            itemRelation.setLastname(tkItem.getName());
                            itemRelation.setId(tkItem.getId());
                        } else if (pullParser.getName().equals("exam")) {
                            // Attributes are read as for sections. hardness goes through
                            // parseDouble, and a bad number there also ends the parse.
                            exam = new Exam();
                            exam.setTests(new ArrayList<Test>());
                            for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                switch (pullParser.getAttributeName(i)) {
                                    case "id":
                                        exam.setId(Integer.parseInt(pullParser.getAttributeValue(i)));
                                        break;
                                    case "name":
                                        exam.setName(pullParser.getAttributeValue(i).trim());
                                        break;
                                    case "feature":
                                        exam.setFeature(pullParser.getAttributeValue(i));
                                        break;
                                    case "hardness":
                                        exam.setHardness(Double.parseDouble(pullParser.getAttributeValue(i)));
                                        break;
                                    case "score":
                                        exam.setScore(Integer.parseInt(pullParser.getAttributeValue(i)));
                                        break;
                                    case "role":
                                        exam.setRole(Integer.parseInt(pullParser.getAttributeValue(i)));
                                        break;
                                    case "extname":
                                        exam.setExtname(pullParser.getAttributeValue(i));
                                        break;
                                    case "extvalue":
                                        exam.setExtvalue(Integer.parseInt(pullParser.getAttributeValue(i)));
                                        break;
                                    case "extsurl":
                                        exam.setExtsurl(String.valueOf(pullParser.getAttributeValue(i)));
                                        break;
                                    case "extsdesc":
                                        exam.setExtsdesc(String.valueOf(pullParser.getAttributeValue(i)));
                                        break;
                                    case "extsforce":
                                        exam.setExtsforce(Boolean.valueOf((pullParser.getAttributeValue(i))));
                                        break;
                                }
                            }
                        } else if (pullParser.getName().equals("test")) {
                            // A test name is kept untrimmed, unlike item and exam names.
                            test = new Test();
                            for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                                switch (pullParser.getAttributeName(i)) {
                                    case "id":
                                        test.setId(Integer.parseInt(pullParser.getAttributeValue(i)));
                                        break;
                                    case "name":
                                        test.setName(pullParser.getAttributeValue(i));
                                        break;
                                }
                            }
                            ItemRelation itemRelation = new ItemRelation();
                            itemRelation.setMainname(chapter.getName());
                            itemRelation.setFirstname(exam.getName());
                            itemRelation.setLastname(test.getName());
                            itemRelation.setId(test.getId());
                        }
                        break;
                    // Each closing tag hands the finished object to its open parent. So items must
                    // sit inside a section, sections and exams inside a chapter, and tests inside
                    // an exam; otherwise the parent is null and the exception ends the parse.
                    case XmlPullParser.END_TAG:
                        if (TextUtils.isEmpty(pullParser.getName())) {
                            break;
                        } else if (pullParser.getName().equals("chapter")) {
                            list.add(chapter);
                            chapter = null;
                        } else if (pullParser.getName().equals("section")) {
                            chapter.getSections().add(unitTopicBean);
                            unitTopicBean = null;
                        } else if (pullParser.getName().equals("item")) {
                            tkItem.setParentId(unitTopicBean.getId());
                            tkItem.setParentName(unitTopicBean.getName());
                            unitTopicBean.getItems().add(tkItem);
                            tkItem = null;
                        } else if (pullParser.getName().equals("exam")) {
                            chapter.getExams().add(exam);
                            exam = null;
                        } else if (pullParser.getName().equals("test")) {
                            exam.getTests().add(test);
                            test = null;
                        }
                        break;
                }
                // Advances once per iteration. The name-reading branches above have already moved
                // one extra event.
                eventType = pullParser.next();
            }
            LogUtil.debug("chapterinfo", "size=" + list.size());

        } catch (Exception e) {
            try {
                e.printStackTrace();
                System.out.println(Log.getStackTraceString(e));
                LogUtil.error(XmlResourceParser.class, e);
            } catch (Exception e2) {
            }
        }
        return list;
    }

    /**
     * Returns the float in the first attribute of the first DBVersion element, matching the tag
     * name ignoring case. Returns 0 when the file is missing, has no such element or attribute, or
     * fails to read or parse. Unlike loadChapters, this takes no lock.
     */
    public float readDbVersion() {
        final String productType = AppProductManager.getInstance(appContext).getProductInfo().getProductType();
        final File file = new ApkResourceDir(appContext, productType).getVersionXmlFile();
        if (!file.exists()) {
            return 0.0f;
        }
        InputStream in = null;
        float version = 0.0f;
        try {
            in = new FileInputStream(file);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            // The label lets the break inside the switch leave the while loop as soon as the
            // version is read. For example, a DBVersion element whose first attribute is "3.1"
            // yields 3.1f, and the rest of the file is not parsed.
            readLoop:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("DBVersion")) {
                            String versionStr = parser.getAttributeValue(0);
                            version = Float.parseFloat(versionStr);
                            break readLoop;
                        }
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            LogUtil.error(XmlResourceParser.class, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.error(XmlResourceParser.class, e);
                }
            }
        }
        return version;
    }


    /**
     * 根据question id定位page
     *
     * @param questionId
     * @param point      接收章节位置传出
     * @return 所在的page
     */
    public PageSet locatePage(int questionId, @NonNull Point point) {
        // Stays null only when no chapters are loaded or loading throws.
        PageSet pageSet = null;
        try {
            List<Chapter> chapters = loadChapters();
            if (CollectionUtils.isEmpty(chapters)) {
                return null;
            }
            // Chapters are searched in file order, and each chapter's 1-based position is
            // converted to its PageSet, so the first chapter uses PageSet.convert(1). The first
            // match wins.
            for (int i = 0; i < chapters.size(); i++) {
                pageSet = PageSet.convert(i + 1);
                Chapter chapter = chapters.get(i);
                List<UnitTopicBean> sections = chapter.getSections();

                for (int j = 0; j < sections.size(); j++) {
                    UnitTopicBean section = sections.get(j);
                    List<TKItem> items = section.getItems();

                    // Ids above 900 are also compared with section ids. Such a hit sets only
                    // point.x to the section index and leaves point.y as it was.
                    if (questionId > 900 && section.getId() == questionId) {
                        point.x = j;
                        return pageSet;
                    }

                    // An item hit puts the section index in x and the item index in y. For
                    // example, the third item of the second section gives x=1, y=2.
                    for (int k = 0; k < items.size(); k++) {
                        if (items.get(k).getId() != questionId) {
                            continue;
                        }
                        // getTrialLimit passes a null point because it needs only the page.
                        if (point != null) {
                            point.x = j;
                            point.y = k;
                        }
                        return pageSet;
                    }
                }

                // Exams are searched only after all sections of the same chapter, so an id present
                // in both resolves to the section item. An exam hit puts the exam index in x and
                // the test index in y.
                List<Exam> exams = chapter.getExams();
                for (int j = 0; j < exams.size(); j++) {
                    Exam exam = exams.get(j);
                    List<Test> tests = exam.getTests();
                    for (int k = 0; k < tests.size(); k++) {
                        Test test = tests.get(k);
                        if (test.getId() != questionId) {
                            continue;
                        }
                        if (point != null) {
                            point.x = j;
                            point.y = k;
                        }
                        return pageSet;
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.error(TAG, e);
        }
        return pageSet;
    }


    /**
     * Covers only the first chapter. Section ids and item ids become decimal strings for the keys.
     * If an id appears twice, the later entry replaces the earlier one. With no chapter read, the
     * map is empty.
     */
    public HashMap<String, SimplifySection> buildSectionMap() {
        List<Chapter> chapters = loadChapters();
        if (CollectionUtils.isEmpty(chapters)) {
            return new HashMap<>();
        }
        Chapter chapter = chapters.get(0);
        List<UnitTopicBean> sections = chapter.getSections();
        HashMap<String, SimplifySection> map = new HashMap<>();
        for (UnitTopicBean section : sections) {
            // Each entry keeps only the id and name of its section and items.
            SimplifySection sectionBean = new SimplifySection(section.getId(), section.getName());
            List<TKItem> items = section.getItems();
            for (TKItem item : items) {
                SimplifySection.SimplifyItem simplifyItem = new SimplifySection.SimplifyItem(item.getId(), item.getName());
                sectionBean.addSimplifyItem(item.getId() + "", simplifyItem);
            }
            map.put(section.getId() + "", sectionBean);
        }
        return map;
    }

    /**
     * 根据传入的试题id，返回对应所属考点的试看比率
     * 若在免费题库中则不限制
     *
     * @param testId
     * @param totalCount
     */
    public int getTrialLimit(int testId, int totalCount) {
        // The order of checks matters. VIP users are unlimited before anything is read, and
        // logged-out users get a third of totalCount without the chapter file being parsed.
        final boolean isVIP = EverStarApplication.getUserInfo().isVip();
        if (isVIP) {
            return Integer.MAX_VALUE;
        }

        if (!EverStarApplication.getUserInfo().isLogin()) {
            // For example, totalCount 10 gives round(3.3) = 3, and 20 gives round(6.6) = 7.
            return Math.round(0.33f * totalCount);
        }

        // The chapters are parsed here and again inside locatePage, so logged-in non-VIP users
        // cause two parses.
        List<Chapter> chapters = loadChapters();
        PageSet pageSet = locatePage(testId, null);

        // Tests whose chapter maps to the free topic page are not limited.
        if (PageSet.FREE_TOPIC == pageSet) {
            return Integer.MAX_VALUE;
        }

        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = chapters.get(i);
            List<Exam> exams = chapter.getExams();

            for (int j = 0; j < exams.size(); j++) {
                Exam exam = exams.get(j);
                List<Test> tests = exam.getTests();

                for (int k = 0; k < tests.size(); k++) {
                    if (tests.get(k).getId() != testId) {
                        continue;
                    }

                    // extvalue is the allowed percentage of totalCount. 0 counts as unset and
                    // becomes 100, then the value is clamped to 0..100. For example, extvalue 40
                    // with totalCount 25 gives round(10.0) = 10, and extvalue 150 is clamped to
                    // 100 and allows all 25.
                    int extValue = exam.getExtvalue();
                    if (extValue == 0)
                        extValue = 100;
                    extValue = Math.min(extValue, 100);
                    extValue = Math.max(extValue, 0);
                    return Math.round((float) extValue / 100 * totalCount);
                }
            }
        }

        // A test id found in no exam is not limited.
        return Integer.MAX_VALUE;
    }

    /**
     * defer postpones building the cache until subscription, and subscribeOn moves the XML parse
     * to the IO scheduler. Each subscription builds and emits a new SectionCache.
     */
    public static Observable<SectionCache> loadCacheAsync(final Context context) {
        return Observable.defer(new Func0<Observable<SectionCache>>() {
            @Override
            public Observable<SectionCache> call() {
                return Observable.just(new SectionCache(context));
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * An id-indexed snapshot of the first chapter's sections and items, built once in the
     * constructor. Keys are ids as decimal strings. The LinkedHashMaps keep file order, and a
     * repeated id keeps its first position but the last value.
     */
    public static class SectionCache {
        private final List<UnitTopicBean> sections = new ArrayList<>();
        private final LinkedHashMap<String, UnitTopicBean> sectionsById = new LinkedHashMap<>();
        private final LinkedHashMap<String, TKItem> itemsById = new LinkedHashMap<>();
        private Context context;

        private SectionCache(Context context) {
            this.context = context.getApplicationContext();
            load();
        }

        /**
         * Serialized on the SectionCache class, so caches built on several threads parse one at a
         * time. loadChapters then also takes the XmlResourceParser class lock inside this one.
         */
        private void load() {
            synchronized (SectionCache.class) {
                // A filled list means the maps are already built, so a repeat call returns without
                // rebuilding.
                if (!CollectionUtils.isEmpty(sections))
                    return;

                List<Chapter> chapters = XmlResourceParser.getInstance(context).loadChapters();
                if (!CollectionUtils.isEmpty(chapters)) {
                    sections.clear();
                    // Only the first chapter's sections are used.
                    sections.addAll(chapters.get(0).getSections());
                }

                // With no chapters, or an empty first chapter, all three collections stay empty.
                if (CollectionUtils.isEmpty(sections))
                    return;

                for (UnitTopicBean section : sections) {
                    sectionsById.put(String.valueOf(section.getId()), section);

                    for (TKItem item : section.getItems()) {
                        itemsById.put(String.valueOf(item.getId()), item);
                    }
                }
            }
        }

        @Nullable
        public List<UnitTopicBean> getSections() {
            return sections;
        }

        @Nullable
        public UnitTopicBean getSectionById(String id) {
            // Returns null for an unknown id. The id must use the same decimal form, so "12"
            // matches and "012" does not.
            return sectionsById.get(id);
        }

        @Nullable
        public TKItem getItemById(String id) {
            // Looks up items across all sections of the first chapter, returning null when absent.
            return itemsById.get(id);
        }
    }


}
