package com.velritor.xingli.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Count;
import com.velritor.xingli.model.Photo;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message board: a post added with a picture, listed, commented and liked, and the alerts it raises. */
@RunWith(RobolectricTestRunner.class)
public class BlogServiceTest {

	@Rule
	public TestServer server = new TestServer();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void postAddedListedCommentedAndLikedRaisesAlerts() throws Exception {
		String a = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj().getId();
		Photo picture = UserService.addAppendix("", UploadTest.png(folder)).getReturnObj();
		String id = BlogService.createBlog("{\"content\":\"今晚的月亮好圆\"}", "2", "0", "0", "100", List.of(picture)).getMsg();

		List<Blog> board = BlogService.getBlogList(a, "2", 0, 20, 100).getReturnObj();
		assertEquals(id, board.get(0).getid());
		assertEquals(picture.getAfile(), board.get(0).getAppendixes()[0].getapath());

		UserService.regist("小月", "xiaoyue@example.com", "secret2");
		assertTrue(MsgService.addComment(id, "真的好圆", "0", "0").isSuccess());
		assertTrue(MsgService.addLike(id).isSuccess());

		UserService.login("小星", "secret1");
		Blog post = MsgService.getBlogById(id).getReturnObj();
		assertEquals("真的好圆", post.getComments()[0].getcontent());
		assertEquals(1, post.getLikescount());
		assertEquals("小月", MsgService.getListLikes(id).getReturnObj().get(0).getAcc());
		List<Count> counts = MsgService.getBlogAlertCount("2").getReturnObj();
		assertEquals(2, counts.size());
		assertEquals(0, counts.get(0).getcat());
		assertEquals(1, counts.get(0).getcount());
		assertEquals(2, counts.get(1).getcat());
		assertEquals(1, counts.get(1).getcount());
		assertEquals(id, MsgService.getAlertList("2", "0").getReturnObj().get(0).getid());

		assertTrue(MsgService.blogAlertClear("2", "0").isSuccess());
		counts = MsgService.getBlogAlertCount("2").getReturnObj();
		assertEquals(1, counts.size());
		assertEquals(2, counts.get(0).getcat());
	}
}
