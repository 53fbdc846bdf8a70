/*
 * Shows a tabbed, paged grid of emoji images and reports each pick to an EmotionListener as the
 * emoji's name string. A static initializer fills three ordered tables (face, symbol and object)
 * that map each drawable id to its name, along with reverse name-to-id maps, ordered id lists and
 * one combined table. The constructor inflates the layout, shows the face list, works out the page
 * count at 24 ids per page and draws one dot per page. Tab buttons swap the list and rebuild the
 * dots, flings on the grid move pageIndex and rebuild the adapter, and taps turn the on-page
 * position back into a list index.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltanor.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The view is its own gesture, click, touch and grid-item listener, so all input handling lives in
 * the methods below and shares the fields pageIndex, pageCount, currentTab and adapter.
 */
public class EmotionView extends LinearLayout implements GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener{
    
    /**
     * Built during field initialization, after the LinearLayout super constructor, with this view
     * as the callback target; onTouch feeds it the grid's events so that onFling can change pages.
     */
    private GestureDetector gestureDetector=new GestureDetector(this);
    /**
     * Replaced, never reused, whenever the tab or page changes; each new instance is given this
     * view plus the active id list.
     */
    private EmotionGridAdapter adapter;
    /**
     * Stays null until setListener is called, and both callbacks check for null before using it.
     */
    private EmotionListener listener;
    /**
     * Holds one ImageView per page; it is cleared and refilled on each tab switch.
     */
    private ViewGroup dotContainer;
    private ImageButton deleteButton;
    private Button commonEmotionButton;
    private Button funnyEmotionButton;
    private Button otherEmotionButton;
    private GridView gridView;

    /**
     * Name-to-id lookup over the combined table, and the only public table, so other classes can
     * turn a stored name back into a drawable id. When a name appears twice, the id inserted last
     * wins.
     */
    public static final HashMap allEmotionIds = new HashMap();
    private static final ArrayList allEmotionIdList = new ArrayList();
    /**
     * Combined id-to-name table; as a LinkedHashMap it keeps insertion order, which is also the
     * order of allEmotionIdList.
     */
    private static LinkedHashMap allEmotionNames = new LinkedHashMap();

    /**
     * Face tab tables: an ordered id-to-name map, its reverse, and the id list that onItemClick
     * indexes, so list order is treated as grid order.
     */
    private static LinkedHashMap faceEmotionNames = new LinkedHashMap();
    private static HashMap faceEmotionIds = new HashMap();
    private static final ArrayList faceEmotionIdList = new ArrayList();

    /**
     * Symbol tab (currentTab 2) tables. They have no initializers here and are created in the
     * static block before being filled; the final list must be assigned there exactly once.
     */
    private static LinkedHashMap symbolEmotionNames;
    private static HashMap symbolEmotionIds;
    private static final ArrayList symbolEmotionIdList;

    /**
     * Object tab (currentTab 3) tables, created the same way as the symbol ones.
     */
    private static LinkedHashMap objectEmotionNames;
    private static HashMap objectEmotionIds;
    private static final ArrayList objectEmotionIdList;
    
    /**
     * Active tab: 1 is face, 2 is symbol, 3 is object. It is only ever set to these values, so the
     * switches in onClick, onFling and onItemClick always hit a case.
     */
    private int currentTab = 1;
    /**
     * Zero-based page within the active list, at 24 ids per page. Like pageCount it is
     * package-private, so same-package classes, including the adapter that receives this view, can
     * read it.
     */
    int pageIndex = 0;
    /**
     * Indicator dots. The array is sized once, in the constructor, from the face tab's page count,
     * and addDots writes into this same array on every tab switch.
     */
    private ImageView[] dots;
    /**
     * Number of pages for the active list; onFling never moves pageIndex past pageCount - 1.
     */
    int pageCount = 0;
    
    /**
     * Runs once when the class loads, before any view exists, so every EmotionView shares these
     * tables. Each drawable id is boxed into a local Integer so the same objects can be reused as
     * keys of allEmotionNames at the end of the block.
     */
    static
    {
    	// Face entries, in the order the face tab lists them. goemoji_e108 and goemoji_e40f are
    	// given the same name string.
    	Integer goemoji_e056 = R.drawable.goemoji_e056;
        faceEmotionNames.put(goemoji_e056, "笑");
	Integer goemoji_e057 = R.drawable.goemoji_e057;
	faceEmotionNames.put(goemoji_e057, "大笑");
	Integer goemoji_e058 = R.drawable.goemoji_e058;
	faceEmotionNames.put(goemoji_e058, "伤心");
	Integer goemoji_e059 = R.drawable.goemoji_e059;
	faceEmotionNames.put(goemoji_e059, "愤怒");
	Integer goemoji_e105 = R.drawable.goemoji_e105;
	faceEmotionNames.put(goemoji_e105, "淘气");
	Integer goemoji_e106 = R.drawable.goemoji_e106;
	faceEmotionNames.put(goemoji_e106, "色");
	Integer goemoji_e107 = R.drawable.goemoji_e107;
	faceEmotionNames.put(goemoji_e107, "见鬼");
	Integer goemoji_e108 = R.drawable.goemoji_e108;
	faceEmotionNames.put(goemoji_e108, "流汗");
	Integer goemoji_e401 = R.drawable.goemoji_e401;
	faceEmotionNames.put(goemoji_e401, "窘迫");
	Integer goemoji_e402 = R.drawable.goemoji_e402;
	faceEmotionNames.put(goemoji_e402, "邪恶");
	Integer goemoji_e403 = R.drawable.goemoji_e403;
	faceEmotionNames.put(goemoji_e403, "懊悔");
	Integer goemoji_e404 = R.drawable.goemoji_e404;
	faceEmotionNames.put(goemoji_e404, "龇牙");
	Integer goemoji_e405 = R.drawable.goemoji_e405;
	faceEmotionNames.put(goemoji_e405, "眨眼");
	Integer goemoji_e406 = R.drawable.goemoji_e406;
	faceEmotionNames.put(goemoji_e406, "不要");
	Integer goemoji_e407 = R.drawable.goemoji_e407;
	faceEmotionNames.put(goemoji_e407, "恐惧");
	Integer goemoji_e408 = R.drawable.goemoji_e408;
	faceEmotionNames.put(goemoji_e408, "睡着了");
	Integer goemoji_e409 = R.drawable.goemoji_e409;
	faceEmotionNames.put(goemoji_e409, "吐舌头");
	Integer goemoji_e40a = R.drawable.goemoji_e40a;
	faceEmotionNames.put(goemoji_e40a, "自满");
	Integer goemoji_e40b = R.drawable.goemoji_e40b;
	faceEmotionNames.put(goemoji_e40b, "惊讶");
	Integer goemoji_e40c = R.drawable.goemoji_e40c;
	faceEmotionNames.put(goemoji_e40c, "封口");
	Integer goemoji_e40d = R.drawable.goemoji_e40d;
	faceEmotionNames.put(goemoji_e40d, "瞪眼");
	Integer goemoji_e40e = R.drawable.goemoji_e40e;
	faceEmotionNames.put(goemoji_e40e, "斜眼");
	Integer goemoji_e40f = R.drawable.goemoji_e40f;
	faceEmotionNames.put(goemoji_e40f, "流汗");
	Integer goemoji_e410 = R.drawable.goemoji_e410;
	faceEmotionNames.put(goemoji_e410, "没看见");
	Integer goemoji_e411 = R.drawable.goemoji_e411;
	faceEmotionNames.put(goemoji_e411, "大哭");
	Integer goemoji_e412 = R.drawable.goemoji_e412;
	faceEmotionNames.put(goemoji_e412, "笑哭");
	Integer goemoji_e413 = R.drawable.goemoji_e413;
	faceEmotionNames.put(goemoji_e413, "鼻涕");
	Integer goemoji_e414 = R.drawable.goemoji_e414;
	faceEmotionNames.put(goemoji_e414, "温暖");
	Integer goemoji_e415 = R.drawable.goemoji_e415;
	faceEmotionNames.put(goemoji_e415, "开怀笑");
	Integer goemoji_e416 = R.drawable.goemoji_e416;
	faceEmotionNames.put(goemoji_e416, "怒气");
	Integer goemoji_e417 = R.drawable.goemoji_e417;
	faceEmotionNames.put(goemoji_e417, "亲亲");
	Integer goemoji_e418 = R.drawable.goemoji_e418;
	faceEmotionNames.put(goemoji_e418, "亲你");
	Integer goemoji_e022 = R.drawable.goemoji_e022;
	faceEmotionNames.put(goemoji_e022, "爱心");
	Integer goemoji_e023 = R.drawable.goemoji_e023;
	faceEmotionNames.put(goemoji_e023, "碎心");
	Integer goemoji_e327 = R.drawable.goemoji_e327;
	faceEmotionNames.put(goemoji_e327, "闪光心");
	Integer goemoji_e328 = R.drawable.goemoji_e328;
	faceEmotionNames.put(goemoji_e328, "红心");
	Integer goemoji_e329 = R.drawable.goemoji_e329;
	faceEmotionNames.put(goemoji_e329, "穿心箭");
	Integer goemoji_e32a = R.drawable.goemoji_e32a;
	faceEmotionNames.put(goemoji_e32a, "蓝心");
	Integer goemoji_e32b = R.drawable.goemoji_e32b;
	faceEmotionNames.put(goemoji_e32b, "绿心");
	Integer goemoji_e32c = R.drawable.goemoji_e32c;
	faceEmotionNames.put(goemoji_e32c, "黄心");
	Integer goemoji_e32d = R.drawable.goemoji_e32d;
	faceEmotionNames.put(goemoji_e32d, "紫心");
	Integer goemoji_e437 = R.drawable.goemoji_e437;
	faceEmotionNames.put(goemoji_e437, "爱心盒");
	Integer goemoji_e43d = R.drawable.goemoji_e43d;
	faceEmotionNames.put(goemoji_e43d, "爱心屋");
	Integer goemoji_e43f = R.drawable.goemoji_e43f;
	faceEmotionNames.put(goemoji_e43f, "爱心饭");
	// Derives the reverse map and the ordered list from the names map. Iteration follows insertion
	// order, so for the shared name of goemoji_e108 and goemoji_e40f the later put wins and
	// faceEmotionIds returns goemoji_e40f. The list still holds both ids, 44 in all.
	Iterator it = faceEmotionNames.keySet().iterator();
        while(it.hasNext()){
            Integer key = (Integer) it.next();
            faceEmotionIds.put(faceEmotionNames.get(key), key);
            faceEmotionIdList.add(key);
        }
	
	// The symbol tables are constructed here rather than at declaration, so they must exist before
	// the puts below; 29 entries follow.
	symbolEmotionNames = new LinkedHashMap();
        symbolEmotionIds = new HashMap();
	symbolEmotionIdList = new ArrayList();
	Integer goemoji_e00d = R.drawable.goemoji_e00d;
	symbolEmotionNames.put(goemoji_e00d, "拳头");
	Integer goemoji_e00e = R.drawable.goemoji_e00e;
	symbolEmotionNames.put(goemoji_e00e, "大拇指");
	Integer goemoji_e00f = R.drawable.goemoji_e00f;
	symbolEmotionNames.put(goemoji_e00f, "食指");
	Integer goemoji_e011 = R.drawable.goemoji_e011;
	symbolEmotionNames.put(goemoji_e011, "剪刀");
	Integer goemoji_e012 = R.drawable.goemoji_e012;
	symbolEmotionNames.put(goemoji_e012, "巴掌");
	Integer goemoji_e22e = R.drawable.goemoji_e22e;
	symbolEmotionNames.put(goemoji_e22e, "上");
	Integer goemoji_e22f = R.drawable.goemoji_e22f;
	symbolEmotionNames.put(goemoji_e22f, "下");
	Integer goemoji_e230 = R.drawable.goemoji_e230;
	symbolEmotionNames.put(goemoji_e230, "左");
	Integer goemoji_e231 = R.drawable.goemoji_e231;
	symbolEmotionNames.put(goemoji_e231, "右");
	Integer goemoji_e41e = R.drawable.goemoji_e41e;
	symbolEmotionNames.put(goemoji_e41e, "布");
	Integer goemoji_e41f = R.drawable.goemoji_e41f;
	symbolEmotionNames.put(goemoji_e41f, "拍手");
	Integer goemoji_e420 = R.drawable.goemoji_e420;
	symbolEmotionNames.put(goemoji_e420, "ok");
	Integer goemoji_e421 = R.drawable.goemoji_e421;
	symbolEmotionNames.put(goemoji_e421, "倒彩");
	Integer goemoji_e422 = R.drawable.goemoji_e422;
	symbolEmotionNames.put(goemoji_e422, "蝴蝶手");
        Integer goemoji_e427 = R.drawable.goemoji_e427;
	symbolEmotionNames.put(goemoji_e427, "注意");
	Integer goemoji_e05a = R.drawable.goemoji_e05a;
	symbolEmotionNames.put(goemoji_e05a, "大便");
	Integer goemoji_e10c = R.drawable.goemoji_e10c;
        symbolEmotionNames.put(goemoji_e10c, "外星人");
	Integer goemoji_e11a = R.drawable.goemoji_e11a;
	symbolEmotionNames.put(goemoji_e11a, "恶魔");
	Integer goemoji_e11b = R.drawable.goemoji_e11b;
	symbolEmotionNames.put(goemoji_e11b, "幽灵");
	Integer goemoji_e11c = R.drawable.goemoji_e11c;
	symbolEmotionNames.put(goemoji_e11c, "骷髅");
	Integer goemoji_e311 = R.drawable.goemoji_e311;
	symbolEmotionNames.put(goemoji_e311, "炸弹");
	Integer goemoji_e01b = R.drawable.goemoji_e01b;
	symbolEmotionNames.put(goemoji_e01b, "小汽车");
	Integer goemoji_e01d = R.drawable.goemoji_e01d;
	symbolEmotionNames.put(goemoji_e01d, "飞机");
	Integer goemoji_e01e = R.drawable.goemoji_e01e;
	symbolEmotionNames.put(goemoji_e01e, "电车");
	Integer goemoji_e01f = R.drawable.goemoji_e01f;
	symbolEmotionNames.put(goemoji_e01f, "火车");
	Integer goemoji_e136 = R.drawable.goemoji_e136;
        symbolEmotionNames.put(goemoji_e136, "自行车");
        Integer goemoji_e432 = R.drawable.goemoji_e432;
	symbolEmotionNames.put(goemoji_e432, "警车");
	Integer goemoji_e433 = R.drawable.goemoji_e433;
	symbolEmotionNames.put(goemoji_e433, "过山车");
	Integer goemoji_e536 = R.drawable.goemoji_e536;
	symbolEmotionNames.put(goemoji_e536, "徒步");
        // Same derivation as for faces, reusing the iterator variable from the face loop.
        it = symbolEmotionNames.keySet().iterator();
        while(it.hasNext()){
            Integer key = (Integer) it.next();
            symbolEmotionIds.put(symbolEmotionNames.get(key), key);
            symbolEmotionIdList.add(key);
        }
        
        // Object tables, 44 entries, built the same way as the other two groups.
        objectEmotionNames = new LinkedHashMap();
        objectEmotionIds = new HashMap();
	objectEmotionIdList = new ArrayList();
        Integer goemoji_e043 = R.drawable.goemoji_e043;
	objectEmotionNames.put(goemoji_e043, "餐具");
	Integer goemoji_e044 = R.drawable.goemoji_e044;
	objectEmotionNames.put(goemoji_e044, "酒杯");
	Integer goemoji_e045 = R.drawable.goemoji_e045;
	objectEmotionNames.put(goemoji_e045, "咖啡");
	Integer goemoji_e046 = R.drawable.goemoji_e046;
	objectEmotionNames.put(goemoji_e046, "蛋糕");
	Integer goemoji_e047 = R.drawable.goemoji_e047;
	objectEmotionNames.put(goemoji_e047, "啤酒");
	Integer goemoji_e120 = R.drawable.goemoji_e120;
	objectEmotionNames.put(goemoji_e120, "汉堡");
	Integer goemoji_e338 = R.drawable.goemoji_e338;
	objectEmotionNames.put(goemoji_e338, "茶");
	Integer goemoji_e339 = R.drawable.goemoji_e339;
	objectEmotionNames.put(goemoji_e339, "面包");
	Integer goemoji_e33a = R.drawable.goemoji_e33a;
	objectEmotionNames.put(goemoji_e33a, "蛋筒");
	Integer goemoji_e33b = R.drawable.goemoji_e33b;
	objectEmotionNames.put(goemoji_e33b, "薯条");
	Integer goemoji_e33c = R.drawable.goemoji_e33c;
	objectEmotionNames.put(goemoji_e33c, "糖葫芦");
	Integer goemoji_e33d = R.drawable.goemoji_e33d;
	objectEmotionNames.put(goemoji_e33d, "仙贝");
	Integer goemoji_e33e = R.drawable.goemoji_e33e;
	objectEmotionNames.put(goemoji_e33e, "米饭");
	Integer goemoji_e33f = R.drawable.goemoji_e33f;
	objectEmotionNames.put(goemoji_e33f, "意面");
	Integer goemoji_e340 = R.drawable.goemoji_e340;
	objectEmotionNames.put(goemoji_e340, "面条");
	Integer goemoji_e341 = R.drawable.goemoji_e341;
	objectEmotionNames.put(goemoji_e341, "盖浇饭");
	Integer goemoji_e342 = R.drawable.goemoji_e342;
	objectEmotionNames.put(goemoji_e342, "饭团");
	Integer goemoji_e345 = R.drawable.goemoji_e345;
	objectEmotionNames.put(goemoji_e345, "苹果");
	Integer goemoji_e346 = R.drawable.goemoji_e346;
	objectEmotionNames.put(goemoji_e346, "橘子");
	Integer goemoji_e347 = R.drawable.goemoji_e347;
	objectEmotionNames.put(goemoji_e347, "草莓");
	Integer goemoji_e348 = R.drawable.goemoji_e348;
	objectEmotionNames.put(goemoji_e348, "西瓜");
	Integer goemoji_e349 = R.drawable.goemoji_e349;
	objectEmotionNames.put(goemoji_e349, "番茄");
	Integer goemoji_e34a = R.drawable.goemoji_e34a;
	objectEmotionNames.put(goemoji_e34a, "茄子");
	Integer goemoji_e34b = R.drawable.goemoji_e34b;
	objectEmotionNames.put(goemoji_e34b, "生日蛋糕");
	Integer goemoji_e34c = R.drawable.goemoji_e34c;
	objectEmotionNames.put(goemoji_e34c, "盒饭");
	Integer goemoji_e34d = R.drawable.goemoji_e34d;
	objectEmotionNames.put(goemoji_e34d, "汤");
	Integer goemoji_e30f = R.drawable.goemoji_e30f;
	objectEmotionNames.put(goemoji_e30f, "胶囊");
	Integer goemoji_e445 = R.drawable.goemoji_e445;
        objectEmotionNames.put(goemoji_e445, "南瓜");
	Integer goemoji_e147 = R.drawable.goemoji_e147;
	objectEmotionNames.put(goemoji_e147, "鸡蛋");
	Integer goemoji_e036 = R.drawable.goemoji_e036;
	objectEmotionNames.put(goemoji_e036, "家");
	Integer goemoji_e038 = R.drawable.goemoji_e038;
	objectEmotionNames.put(goemoji_e038, "学校");
	Integer goemoji_e13c = R.drawable.goemoji_e13c;
	objectEmotionNames.put(goemoji_e13c, "睡觉");
	Integer goemoji_e04a = R.drawable.goemoji_e04a;
	objectEmotionNames.put(goemoji_e04a, "太阳");
	Integer goemoji_e04c = R.drawable.goemoji_e04c;
	objectEmotionNames.put(goemoji_e04c, "月亮");
	Integer goemoji_e10d = R.drawable.goemoji_e10d;
	objectEmotionNames.put(goemoji_e10d, "火箭");
	Integer goemoji_e014 = R.drawable.goemoji_e014;
	objectEmotionNames.put(goemoji_e014, "高尔夫球");
	Integer goemoji_e015 = R.drawable.goemoji_e015;
	objectEmotionNames.put(goemoji_e015, "网球");
	Integer goemoji_e018 = R.drawable.goemoji_e018;
	objectEmotionNames.put(goemoji_e018, "足球");
	Integer goemoji_e42a = R.drawable.goemoji_e42a;
	objectEmotionNames.put(goemoji_e42a, "篮球");
	Integer goemoji_e42b = R.drawable.goemoji_e42b;
	objectEmotionNames.put(goemoji_e42b, "橄榄球");
	Integer goemoji_e42c = R.drawable.goemoji_e42c;
        objectEmotionNames.put(goemoji_e42c, "台球");
	Integer goemoji_e14c = R.drawable.goemoji_e14c;
	objectEmotionNames.put(goemoji_e14c, "肌肉");
	Integer goemoji_e03c = R.drawable.goemoji_e03c;
	objectEmotionNames.put(goemoji_e03c, "卡拉ok");
	Integer goemoji_e03e = R.drawable.goemoji_e03e;
	objectEmotionNames.put(goemoji_e03e, "音乐");
	it = objectEmotionNames.keySet().iterator();
        while(it.hasNext()){
            Integer key = (Integer) it.next();
            objectEmotionIds.put(objectEmotionNames.get(key), key);
            objectEmotionIdList.add(key);
        }
	
	// Combined table, re-entering the category entries under the same Integer keys but in a
	// different order from the tab tables.
	allEmotionNames.put(goemoji_e00d, "拳头");
	allEmotionNames.put(goemoji_e00e, "大拇指");
	allEmotionNames.put(goemoji_e00f, "食指");
	allEmotionNames.put(goemoji_e011, "剪刀");
	allEmotionNames.put(goemoji_e012, "巴掌");
	
	allEmotionNames.put(goemoji_e014, "高尔夫球");
	allEmotionNames.put(goemoji_e015, "网球");
	allEmotionNames.put(goemoji_e018, "足球");
	allEmotionNames.put(goemoji_e01b, "小汽车");
	allEmotionNames.put(goemoji_e01d, "飞机");
        allEmotionNames.put(goemoji_e01e, "电车");
        allEmotionNames.put(goemoji_e01f, "火车");
	
        allEmotionNames.put(goemoji_e022, "爱心");
	allEmotionNames.put(goemoji_e023, "碎心");
	allEmotionNames.put(goemoji_e036, "家");
	allEmotionNames.put(goemoji_e038, "学校");
	allEmotionNames.put(goemoji_e03c, "卡拉ok");
	
	allEmotionNames.put(goemoji_e03e, "音乐");
        allEmotionNames.put(goemoji_e043, "餐具");
	allEmotionNames.put(goemoji_e044, "酒杯");
	allEmotionNames.put(goemoji_e045, "咖啡");
	allEmotionNames.put(goemoji_e046, "蛋糕");
	allEmotionNames.put(goemoji_e047, "啤酒");
        allEmotionNames.put(goemoji_e04a, "太阳");
	allEmotionNames.put(goemoji_e04c, "月亮");
	allEmotionNames.put(goemoji_e056, "笑");
	allEmotionNames.put(goemoji_e057, "大笑");
	allEmotionNames.put(goemoji_e058, "伤心");
	allEmotionNames.put(goemoji_e059, "愤怒");
	
        allEmotionNames.put(goemoji_e05a, "大便");
	allEmotionNames.put(goemoji_e105, "淘气");
	allEmotionNames.put(goemoji_e106, "色");
	allEmotionNames.put(goemoji_e107, "见鬼");
	allEmotionNames.put(goemoji_e108, "流汗");
	
	allEmotionNames.put(goemoji_e10c, "外星人");
	allEmotionNames.put(goemoji_e10d, "火箭");
	allEmotionNames.put(goemoji_e11a, "恶魔");
	allEmotionNames.put(goemoji_e11b, "幽灵");
	allEmotionNames.put(goemoji_e11c, "骷髅");
	
	allEmotionNames.put(goemoji_e120, "汉堡");
	allEmotionNames.put(goemoji_e136, "自行车");
	allEmotionNames.put(goemoji_e13c, "睡觉");
	allEmotionNames.put(goemoji_e147, "鸡蛋");
	allEmotionNames.put(goemoji_e14c, "肌肉");
	allEmotionNames.put(goemoji_e22e, "上");
	allEmotionNames.put(goemoji_e22f, "下");
	allEmotionNames.put(goemoji_e230, "左");
	allEmotionNames.put(goemoji_e231, "右");
	allEmotionNames.put(goemoji_e30f, "胶囊");
	allEmotionNames.put(goemoji_e311, "炸弹");
	allEmotionNames.put(goemoji_e327, "闪光心");
	allEmotionNames.put(goemoji_e328, "红心");
	allEmotionNames.put(goemoji_e329, "穿心箭");
	allEmotionNames.put(goemoji_e32a, "蓝心");
	allEmotionNames.put(goemoji_e32b, "绿心");
	allEmotionNames.put(goemoji_e32c, "黄心");
	allEmotionNames.put(goemoji_e32d, "紫心");
	allEmotionNames.put(goemoji_e338, "茶");
	allEmotionNames.put(goemoji_e339, "面包");
	allEmotionNames.put(goemoji_e33a, "蛋筒");
	allEmotionNames.put(goemoji_e33b, "薯条");
	allEmotionNames.put(goemoji_e33c, "糖葫芦");
	allEmotionNames.put(goemoji_e33d, "仙贝");
	allEmotionNames.put(goemoji_e33e, "米饭");
	allEmotionNames.put(goemoji_e33f, "意面");
	allEmotionNames.put(goemoji_e340, "面条");
	allEmotionNames.put(goemoji_e341, "盖浇饭");
	allEmotionNames.put(goemoji_e342, "饭团");
	allEmotionNames.put(goemoji_e345, "苹果");
	allEmotionNames.put(goemoji_e346, "橘子");
	allEmotionNames.put(goemoji_e347, "草莓");
	allEmotionNames.put(goemoji_e348, "西瓜");
	allEmotionNames.put(goemoji_e349, "番茄");
	allEmotionNames.put(goemoji_e34a, "茄子");
	allEmotionNames.put(goemoji_e34b, "生日蛋糕");
	allEmotionNames.put(goemoji_e34c, "盒饭");
	allEmotionNames.put(goemoji_e34d, "汤");
	allEmotionNames.put(goemoji_e401, "窘迫");
	allEmotionNames.put(goemoji_e402, "邪恶");
	allEmotionNames.put(goemoji_e403, "懊悔");
	allEmotionNames.put(goemoji_e404, "龇牙");
	allEmotionNames.put(goemoji_e405, "眨眼");
	allEmotionNames.put(goemoji_e406, "不要");
	allEmotionNames.put(goemoji_e407, "恐惧");
	allEmotionNames.put(goemoji_e408, "睡着了");
	allEmotionNames.put(goemoji_e409, "吐舌头");
	allEmotionNames.put(goemoji_e40a, "自满");
	allEmotionNames.put(goemoji_e40b, "惊讶");
	allEmotionNames.put(goemoji_e40c, "封口");
	allEmotionNames.put(goemoji_e40d, "瞪眼");
	allEmotionNames.put(goemoji_e40e, "斜眼");
	allEmotionNames.put(goemoji_e40f, "流汗");
	allEmotionNames.put(goemoji_e410, "没看见");
	allEmotionNames.put(goemoji_e411, "大哭");
	allEmotionNames.put(goemoji_e412, "笑哭");
	allEmotionNames.put(goemoji_e413, "鼻涕");
	allEmotionNames.put(goemoji_e414, "温暖");
	allEmotionNames.put(goemoji_e415, "开怀笑");
	allEmotionNames.put(goemoji_e416, "怒气");
	allEmotionNames.put(goemoji_e417, "亲亲");
	allEmotionNames.put(goemoji_e418, "亲你");
	allEmotionNames.put(goemoji_e41e, "布");
	allEmotionNames.put(goemoji_e41f, "拍手");
	allEmotionNames.put(goemoji_e420, "ok");
	allEmotionNames.put(goemoji_e421, "倒彩");
	allEmotionNames.put(goemoji_e422, "蝴蝶手");
        allEmotionNames.put(goemoji_e427, "注意");
	allEmotionNames.put(goemoji_e42a, "篮球");
	allEmotionNames.put(goemoji_e42b, "橄榄球");
	allEmotionNames.put(goemoji_e42c, "台球");
        
        allEmotionNames.put(goemoji_e432, "警车");
	allEmotionNames.put(goemoji_e433, "过山车");
	allEmotionNames.put(goemoji_e437, "爱心盒");
	allEmotionNames.put(goemoji_e43d, "爱心屋");
	allEmotionNames.put(goemoji_e43f, "爱心饭");
        allEmotionNames.put(goemoji_e445, "南瓜");
        allEmotionNames.put(goemoji_e536, "徒步");
	
	// Builds allEmotionIds and allEmotionIdList from the combined table. goemoji_e108 is inserted
	// before goemoji_e40f here too, so their shared name again resolves to goemoji_e40f.
	it = allEmotionNames.keySet().iterator();
        while(it.hasNext()){
            Integer key = (Integer) it.next();
            allEmotionIds.put(allEmotionNames.get(key), key);
            allEmotionIdList.add(key);
        }
    }

    /**
     * The only constructor takes an AttributeSet and starts on the face tab at page 0. The layout
     * is inflated into this view first, so every findViewById below depends on emotion_main
     * defining those ids.
     */
    public EmotionView(Context context, AttributeSet attrs){
	super(context, attrs);
	 //加载Layout
        LayoutInflater.from(getContext()).inflate(R.layout.emotion_main, this);
        
        // The grid starts on the face list. Item taps go to onItemClick, and raw touches go to
        // onTouch for fling detection.
        gridView = (GridView)findViewById(R.id.gridView);
        adapter = new EmotionGridAdapter(this,faceEmotionIdList);
        gridView.setAdapter(adapter);
	gridView.setVerticalScrollBarEnabled(false);
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(this);

        // Pages hold 24 ids. With 44 face ids, 44/24 is 1, so pageCount is 1 + 1 = 2. A list
        // shorter than 24 gives 0 pages and no dots, and exactly 24 ids gives 2.
        if((faceEmotionIdList.size()/24)==0){
            pageCount = faceEmotionIdList.size()/24;
        }else{
            pageCount = (faceEmotionIdList.size()/24)+1;
        }
        dotContainer = (ViewGroup)findViewById(R.id.viewGroup);
        deleteButton = (ImageButton)findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        // The dot array is allocated only here, with length pageCount (2 for faces), and it must
        // exist before addDots runs at the end.
        dots = new ImageView[pageCount];
 
        commonEmotionButton =(Button) findViewById(R.id.commomEmotion_btn);
        commonEmotionButton.setOnClickListener(this);
        
        funnyEmotionButton = (Button) findViewById(R.id.funnyEmotion_btn);
        funnyEmotionButton.setOnClickListener(this);
        
        otherEmotionButton = (Button)findViewById(R.id.otherEmotion_btn);
        otherEmotionButton.setOnClickListener(this);

        // Called last, after dotContainer and dots are both set.
        addDots(pageCount);
    }
    
    /**
     * Creates pagerCount dots, marks the first one dark to match pageIndex 0, and appends them to
     * dotContainer. Precondition: dots has at least pagerCount slots, otherwise the store throws
     * ArrayIndexOutOfBoundsException.
     */
    private void addDots(int pagerCount){
        for(int i=0; i < pagerCount; i++){
            ImageView imageView = new ImageView(this.getContext().getApplicationContext());
            // A fixed 26 by 12 size with 6 px side padding; these LayoutParams values are raw
            // pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(26, 12);
            imageView.setLayoutParams(params);
            imageView.setPadding(6, 0, 6, 0);
            dots[i] = imageView;
            if(i==0){
                dots[i].setImageResource(R.drawable.dark_dot);
            }else{
                dots[i].setImageResource(R.drawable.white_dot);
            }
            dotContainer.addView(dots[i]);
        }
    }
    
    /**
     * Until this is called, onItemClick ignores grid taps and onClick the delete button.
     */
    public final void setListener(EmotionListener listener){
        this.listener = listener;
    }

    /**
     * Handles the delete button and the three tab buttons, the only views given this click
     * listener. Any tab press, even on the tab already shown, clears the dots, returns to page 0
     * and builds a new adapter.
     */
    @Override
    public void onClick(View view) {
        if(view == deleteButton){
	    if(listener!=null){
		listener.onDeleteClick();
	    }
        }else{
	    // Old dots are removed before addDots appends new ones; otherwise both sets would show.
	    dotContainer.removeAllViews();
	    pageIndex = 0;
	    // Each branch applies the constructor's 24-per-page rule: 29 symbol ids give 29/24 = 1, so
	    // 2 pages, and 44 object ids also give 2.
	    if(view == commonEmotionButton){
		 currentTab = 1;
		 adapter = new EmotionGridAdapter(this,faceEmotionIdList);
		 if((faceEmotionIdList.size()/24)==0){
		    pageCount = faceEmotionIdList.size()/24;
		 }else{
		    pageCount = (faceEmotionIdList.size()/24)+1;
		 }
	    }else if(view == funnyEmotionButton){
		 currentTab = 2;
		 adapter = new EmotionGridAdapter(this,symbolEmotionIdList);
		 if((symbolEmotionIdList.size()/24)==0){
		    pageCount = symbolEmotionIdList.size()/24;
		 }else{
		    pageCount = (symbolEmotionIdList.size()/24)+1;
		 }
	    }else if(view == otherEmotionButton){
		 currentTab = 3;
		 adapter = new EmotionGridAdapter(this,objectEmotionIdList);
		 if((objectEmotionIdList.size()/24)==0){
		    pageCount = objectEmotionIdList.size()/24;
		 }else{
		    pageCount = (objectEmotionIdList.size()/24)+1;
		 }
	    }
	    
	    // The active tab's button gets emotion_nor and the other two get emotion_sel.
	    switch(currentTab){
		case 1:
		    commonEmotionButton.setBackgroundResource(R.drawable.emotion_nor);
		    funnyEmotionButton.setBackgroundResource(R.drawable.emotion_sel);
		    otherEmotionButton.setBackgroundResource(R.drawable.emotion_sel);
		    break;
		case 2:
		    commonEmotionButton.setBackgroundResource(R.drawable.emotion_sel);
		    funnyEmotionButton.setBackgroundResource(R.drawable.emotion_nor);
		    otherEmotionButton.setBackgroundResource(R.drawable.emotion_sel);
		    break;
		case 3:
		    commonEmotionButton.setBackgroundResource(R.drawable.emotion_sel);
		    funnyEmotionButton.setBackgroundResource(R.drawable.emotion_sel);
		    otherEmotionButton.setBackgroundResource(R.drawable.emotion_nor);
		    break;
	    }
	    
            // The new adapter redraws the grid with the chosen list while pageIndex is 0.
            gridView.setAdapter(adapter);
	    
	    // Refills dots into the array sized in the constructor, so pageCount here must not exceed
	    // that length; with the lists above, every tab has 2 pages.
	    addDots(pageCount);
        }
    }
    
    /**
     * Feeds every grid touch to the gesture detector. Because onDown returns false, the down event
     * is reported unhandled and the GridView still processes the touch itself, which keeps item
     * taps reaching onItemClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    
    /**
     * A fling moves at most one page. Leftward (start x minus end x over 5 px, with horizontal
     * speed above 20 px/s) goes forward, rightward goes back, and both stop at the ends. Example:
     * start x 300, end x 120, velocityX -900 gives 180 > 5 and 900 > 20, so pageIndex goes from 0
     * to 1 when pageCount is 2; a second such fling leaves it at 1.
     */
    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if((start.getX()-end.getX())>5 && (Math.abs(velocityX)>20)){
            if(pageIndex+1<pageCount){
                pageIndex++;
            }
        }else if((end.getX()-start.getX())>5 && (Math.abs(velocityX)>20)){
            if(pageIndex-1>=0)
                pageIndex--;
        }
        // Repaints every dot, dark only at the new pageIndex; this runs even when the fling
        // changed nothing.
        for(int i = 0; i < dots.length; i++){
            if(i == pageIndex){
                dots[i].setImageResource(R.drawable.dark_dot);
            }else{
                dots[i].setImageResource(R.drawable.white_dot);
            }
        }
	
	// Building a new adapter over the same list is the only step that refreshes the grid after
	// pageIndex changes; the adapter is given this view, through which pageIndex is visible.
	switch(currentTab){
	    case 1:
		adapter = new EmotionGridAdapter(this, faceEmotionIdList);
		break;
	    case 2:
		adapter = new EmotionGridAdapter(this, symbolEmotionIdList);
		break;
	    case 3:
		adapter = new EmotionGridAdapter(this, objectEmotionIdList);
		break;
	}
        gridView.setAdapter(adapter);
        // Returns false, so the fling is reported unhandled back through onTouch.
        return false;
    }
    
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if(listener!=null){
	    // This face-table lookup runs on every tab before the switch, so the index must also fit
	    // the 44-entry face list. Since currentTab is always 1 to 3, a case below always replaces
	    // both values.
	    Integer identifier = (Integer) faceEmotionIdList.get((position+(pageIndex*24)));
            String name = (String) faceEmotionNames.get(identifier);
	    switch(currentTab){
		case 1:
		    identifier = (Integer) faceEmotionIdList.get(position+(pageIndex*24));
		    name = (String) faceEmotionNames.get(identifier);
		    break;
		case 2:
		    identifier = (Integer) symbolEmotionIdList.get(position+(pageIndex*24));
		    name = (String) symbolEmotionNames.get(identifier);
		    break;
		case 3:
		    identifier = (Integer) objectEmotionIdList.get(position+(pageIndex*24));
		    name = (String) objectEmotionNames.get(identifier);
		    break;
	    }
            listener.onEmotionSelected(name);
        }
    }
    
    /**
     * Long presses do nothing; only onFling reacts to gestures in this view.
     */
    @Override
    public void onLongPress(MotionEvent e) {}
    
    /**
     * Scroll movement is ignored, so dragging alone does not change pages; only a fling past the
     * thresholds does.
     */
    @Override
    public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        return false;
        
    }

    
    @Override
    public void onShowPress(MotionEvent e) {}

    
    /**
     * Returning false leaves tap handling to the GridView's own item-click path.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
