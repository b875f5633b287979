/*
 * Holds a fixed set of remote image addresses as sample data and exposes them two ways: as the
 * public array url1 and as the ArrayList list, which the constructor fills from the array. Each
 * new instance builds its own array and list, so changes to one instance do not reach another.
 * Both views start with the same entries in the same order.
 */
package com.melvivel.client.test;

import java.util.ArrayList;

public class TestData {

	/**
	 * Image addresses in display order, with at least one entry repeated, so entries are not
	 * unique. The array is public and mutable, and editing or replacing its elements after
	 * construction does not change list, which took its entries when the instance was built.
	 */
	public  String[] url1={"http://pic.baike.soso.com/p/20120626/20120626170648-61388465.jpg","http://pic.baike.soso.com/p/20130626/20130626234529-1985961122.jpg"
	,"http://pic.baike.soso.com/p/20130626/20130626234606-1776820181.jpg","http://pic.baike.soso.com/p/20130626/20130626235631-635913729.jpg"
	,"http://pic.baike.soso.com/p/20130626/20130626235419-1321830658.jpg","http://pic.baike.soso.com/p/20130626/20130626235339-27241428.jpg"
	,"http://b.hiphotos.baidu.com/zhidao/pic/item/42a98226cffc1e17eba527a24890f603738de90f.jpg"
	,"http://b.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=eb7ad74e2c738bd4c474ba3791bbabee/9345d688d43f8794950ce0bdd01b0ef41ad53ab5.jpg"
	,"http://b.hiphotos.baidu.com/zhidao/pic/item/42a98226cffc1e17eba527a24890f603738de90f.jpg"
	,"http://b.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=bb01ca8f13dfa9ecfd7b5e1152e0db3b/9f510fb30f2442a790e15536d343ad4bd01302b1.jpg"
	,"http://b.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=2f398336087b02080c9c37e752e9deeb/0824ab18972bd40774c5786e79899e510fb30926.jpg"
	,"http://f.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=932ccdae2a381f309e4c85af99316030/ac6eddc451da81cb34d87c5b5066d0160924316d.jpg"
	,"http://a.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=c9e1b94e8813632715b8ca35a1bf8cd4/0e2442a7d933c895097dbde9d31373f082020024.jpg"
	,"http://g.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=4f7389b1612762d0806bacb990dc24c2/43a7d933c895d1434bd4d2b171f082025baf0785.jpg"
	,"http://img3.douban.com/view/photo/photo/public/p2182471840.jpg"
	,"http://img3.douban.com/view/photo/raw/public/p1569226503.jpg"
	,"http://img1a.xgo-img.com.cn/pics/1538/a1537491.jpg"
	,"http://pic.baike.soso.com/p/20120626/20120626171308-1695954567.jpg"
	,"http://pic.baomihua.com/photos/201110/m_6_634546490868593750_15193389.jpg"
	,"http://img1d.xgo-img.com.cn/pics/401/400109.jpg"
	,"http://img.xgo-img.com.cn/pics/1709/1708070.jpg"
	,"http://img1d.xgo-img.com.cn/pics/1538/a1537504.jpg"
	,"http://c11.eoemarket.com/app0/403/403225/screen/2157039.jpg"
	,"http://img1d.xgo-img.com.cn/pics/1722/1721114.jpg"
	,"http://pic.baomihua.com/photos/201110/m_6_634546491113906250_15193389.jpg"
	,"http://image.tianjimedia.com/uploadImages/2012/233/24/7GTJEY6YNW94.jpg"
	,"http://image.tianjimedia.com/uploadImages/2012/231/38/TV464Y126K2S.jpg"
	,"http://www.qqpk.cn/Article/UploadFiles/201411/20141116135722280.jpg"
	,"http://img1c.xgo-img.com.cn/pics/567/566018.jpg"
	,"http://image.tianjimedia.com/uploadImages/2012/233/38/TM348Z35Q5FR.jpg"
	,"http://img1d.xgo-img.com.cn/pics/1717/1716154.jpg"
	,"http://img1c.xgo-img.com.cn/pics/454/453808.jpg"
	,"http://img1d.xgo-img.com.cn/pics/560/559384.jpg"
	,"http://img1c.xgo-img.com.cn/pics/1717/1716153.jpg"
	,"http://img.xgo-img.com.cn/pics/1545/a1544725.jpg"
	,"http://img1b.xgo-img.com.cn/pics/1563/1562262.jpg"
	,"http://img.xgo-img.com.cn/pics/1545/1544750.jpg"
	,"http://img1c.xgo-img.com.cn/pics/1666/1665783.jpg"
	,"http://img1c.xgo-img.com.cn/pics/561/560298.jpg"
	,"http://img1a.xgo-img.com.cn/pics/157/156566.jpg"
	,"http://img1b.xgo-img.com.cn/pics/1538/1537557.jpg"
	,"http://img1b.xgo-img.com.cn/pics/560/559392.jpg"
	,"http://img1d.xgo-img.com.cn/pics/1651/1650099.jpg"
	,"http://img.xgo-img.com.cn/pics/561/560310.jpg"
	,"http://img1c.xgo-img.com.cn/pics/399/398683.jpg"
	,"http://img1a.xgo-img.com.cn/pics/1736/1735156.jpg"
	,"http://img1.imgtn.bdimg.com/it/u=3454486116,4053762947&fm=21&gp=0.jpg"
	,"http://img1c.xgo-img.com.cn/pics/1736/1735153.jpg"
	,"http://img.xgo-img.com.cn/pics/1736/1735160.jpg"
	,"http://img1d.xgo-img.com.cn/pics/1736/1735154.jpg"
	,"http://c11.eoemarket.com/app0/403/403225/screen/2157036.jpg"
	,"http://img.xgo-img.com.cn/pics/1563/a1562190.jpg"
	,"http://img1b.xgo-img.com.cn/pics/1722/1721117.jpg"
	,"http://photo.rednet.cn/attachment/201205/6/3722778_1336317328a0Ok.jpg"
	,"http://img3.fengniao.com/forum/attachpics/91/155/3630963.jpg"
	
	,"http://www.tuutuuniu.com/res/47d029a01cb298b1_d61d675423b76f567265573f1bb83837.jpg"
	,"http://attach.bbs.china.com.cn/forum/201207/08/092300jljlrooruhuthhat.jpg"
	};
	/**
	 * Field initializers run before the constructor body, so list is already an empty ArrayList
	 * when the loop adds to it; without this initializer every add call would throw
	 * NullPointerException.
	 */
	public ArrayList<String> list=new ArrayList<String>();
    /**
     * Copies url1 into list element by element, keeping order and duplicates; an empty url1 would
     * leave list empty. The constructor runs once per object, so list is never filled twice.
     */
    public TestData() {
    	 // The bound is url1.length, so i runs from 0 to length minus one; with a two-element
    	 // array it adds url1[0] and then url1[1].
    	 for (int i = 0; i < url1.length; i++) {
    		 list.add(url1[i]);
    	}
    }
}
