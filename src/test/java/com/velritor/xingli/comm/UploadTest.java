package com.velritor.xingli.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.HttpClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploads and contacts: a photo uploaded is served at its path; a contact added, listed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Rule
	public TestServer server = new TestServer();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void uploadedPhotoIsServedAndSetAsTheUsersPhoto() throws Exception {
		String id = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj().getId();
		String file = png(folder);
		String path = UserService.iconUpdate(id, file).getReturnObj().getPhoto();

		byte[] served = new HttpClient(RuntimeEnvironment.getApplication()).get("https://api.photohost.example" + path)
				.execute().getPayload().readAllBytes();
		assertArrayEquals(Files.readAllBytes(new File(file).toPath()), served);
		assertTrue(UserService.editUserInfo(id, "photo", path).isSuccess());
		assertEquals(path, UserService.getUserInfo(id).getReturnObj().getPhoto());
	}

	@Test
	public void contactAddedListedAndDeleted() {
		String id = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj().getId();
		String cid = (String) UserService.addUserInfo(id, "阿杰", "1990-04-01", "08:30", "8", "116.4", "39.9", "1").getAttr();

		List<User> contacts = UserService.getUsersByApp(id).getReturnObj();
		assertEquals("阿杰", contacts.get(0).getName());
		assertEquals("白羊座", contacts.get(0).getSun());

		assertEquals("阿杰", UserService.getContactUserInfo(cid).getReturnObj().getName());

		assertTrue(UserService.deleteUser(cid, id).isSuccess());
		assertTrue(UserService.getUsersByApp(id).getReturnObj().isEmpty());
	}

	/** A small PNG written to the folder; its path. */
	static String png(TemporaryFolder folder) throws Exception {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 2, 0xff8800);
		File file = folder.newFile();
		file.delete();
		file = new File(file.getPath() + ".png");
		ImageIO.write(image, "png", file);
		return file.getPath();
	}
}
