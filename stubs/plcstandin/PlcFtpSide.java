// Part of the PLC stand-in program (it stands in for the PLC device): its FTP server (Apache FtpServer)
// serving the .plc files it packs from data/Devices/*.xef.
package plcstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

/**
 * The PLC's FTP server on an internal localhost port (passive data ports on localhost too). At start it
 * packs each data/Devices/NAME.xef into Devices/NAME.plc in a temporary home folder: the wrapper XML
 * with NAME.STU, Device ADDRESS localhost, plc_programs/signature and xef_file/binary_content = Base64
 * (76-character lines) of a ZIP holding the XEF file as its one entry "plcprogram". No data/Devices
 * folder gives no Devices folder. One user, sysdiag, with any password; the home is read-only.
 */
public class PlcFtpSide {

	public static final String USER = "sysdiag";

	private final Path home;
	private final FtpServer server;
	private final Listener listener;

	public PlcFtpSide(Path data, String signature) throws IOException, FtpException {
		home = Files.createTempDirectory("plcstandin-ftp");
		packDevices(data.resolve("Devices"), home.resolve("Devices"), signature);

		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		DataConnectionConfigurationFactory dataConfig = new DataConnectionConfigurationFactory();
		dataConfig.setPassiveAddress(loopback);
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress(loopback);
		listenerFactory.setPort(0);
		listenerFactory.setDataConnectionConfiguration(dataConfig.createDataConnectionConfiguration());
		listener = listenerFactory.createListener();

		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener);
		factory.setUserManager(new AnyPasswordUserManager(home));
		server = factory.createServer();
		server.start();
	}

	public int getPort() {
		return listener.getPort();
	}

	public Path getHome() {
		return home;
	}

	public void stop() {
		server.stop();
		try (Stream<Path> walk = Files.walk(home)) {
			for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
				Files.deleteIfExists(p);
			}
		} catch (IOException e) {
			System.err.println("Cannot delete " + home + ": " + e);
		}
	}

	private static void packDevices(Path devices, Path target, String signature) throws IOException {
		if (!Files.isDirectory(devices)) {
			return;
		}
		Files.createDirectories(target);
		List<Path> xefs = new ArrayList<Path>();
		try (Stream<Path> list = Files.list(devices)) {
			list.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase().endsWith(".xef"))
					.sorted().forEach(xefs::add);
		}
		for (Path xef : xefs) {
			String file = xef.getFileName().toString();
			String name = file.substring(0, file.length() - 4);
			Files.writeString(target.resolve(name + ".plc"), wrapper(name, signature, Files.readAllBytes(xef)),
					StandardCharsets.UTF_8);
		}
	}

	/**
	 * @return the .plc text of the XEF content
	 */
	static String wrapper(String name, String signature, byte[] xef) throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("plcprogram"));
			out.write(xef);
			out.closeEntry();
		}
		String base64 = Base64.getMimeEncoder().encodeToString(zip.toByteArray());
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plc>\n<NAME>" + escape(name) + ".STU</NAME>\n"
				+ "<Device><ADDRESS>localhost</ADDRESS></Device>\n<plc_programs>\n<signature>" + escape(signature)
				+ "</signature>\n<xef_file><binary_content>" + base64 + "</binary_content></xef_file>\n"
				+ "</plc_programs>\n</plc>\n";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The one user sysdiag, accepted with any password, read-only in the home folder. */
	private static final class AnyPasswordUserManager implements UserManager {

		private final BaseUser user = new BaseUser();

		AnyPasswordUserManager(Path home) {
			user.setName(USER);
			user.setHomeDirectory(home.toString());
			user.setEnabled(true);
			List<Authority> authorities = new ArrayList<Authority>();
			authorities.add(new ConcurrentLoginPermission(0, 0));
			user.setAuthorities(authorities);
		}

		public User getUserByName(String name) {
			return USER.equals(name) ? user : null;
		}

		public String[] getAllUserNames() {
			return new String[] { USER };
		}

		public void delete(String name) throws FtpException {
			throw new FtpException("Read-only user manager");
		}

		public void save(User u) throws FtpException {
			throw new FtpException("Read-only user manager");
		}

		public boolean doesExist(String name) {
			return USER.equals(name);
		}

		public User authenticate(Authentication authentication) throws AuthenticationFailedException {
			if (authentication instanceof UsernamePasswordAuthentication
					&& USER.equals(((UsernamePasswordAuthentication) authentication).getUsername())) {
				return user;
			}
			throw new AuthenticationFailedException("Only " + USER + " may log in");
		}

		public String getAdminName() {
			return USER;
		}

		public boolean isAdmin(String name) {
			return false;
		}
	}
}
