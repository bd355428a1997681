package com.fennorix.app.addin.guard;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.fennorix.app.addin.AddIn;
import com.fennorix.app.entry.Entry;
import com.fennorix.platform.b.Resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <para>Represent the guard add-in.</para>
 * 
 */
public class GuardAddIn extends AddIn implements Runnable {
	// #region Handler

	/*
	 * handler callback.
	 */
	private Handler handler = new Handler(new MessageCallback(this));

	// #endregion

	// #region private XML Configs And Signature

	/*
	 * parse result: the package signature first, then the watched process
	 * names.
	 */
	private List signatures;

	/**
	 * Parse package names from InputStream.
	 * 
	 * @param stream
	 *            xml input stream.
	 * @return parse package names package names from InputStream.
	 */
	private static List parsePackageNames(final InputStream stream) {
		/*
		 * create result obejct.
		 */
		List result = new ArrayList();
		/*
		 * parse result.
		 */
		try {
			/*
			 * create new DocumentBuilder.
			 */
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			/*
			 * beginning parse.
			 */
			Document document = db.parse(stream);
			Element root = document.getDocumentElement();
			NodeList eles = root.getElementsByTagName("App");
			for (int index = 0; index < eles.getLength(); ++index) {
				Element ele = (Element) eles.item(index);
				NodeList nodes = ele.getChildNodes();
				for (int j = 0; j < nodes.getLength(); ++j) {
					Node node = nodes.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE
							&& "PackageName".equalsIgnoreCase(node
									.getNodeName()))
						result.add(node.getFirstChild().getNodeValue());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		/*
		 * return final result.
		 */
		return result;
	}

	// #endregion

	public static boolean enabled = true;

	@Override
	public final void onCreate() {
	}

	@Override
	public final void onEvent(Object e) {
	}

	@Override
	public final void onStop() {
		// Only clears the flag. The watch loop sees it on its next pass, up to 5 seconds later.
		this.running = false;
	}

	/** am running. */
	private volatile boolean running;

	@Override
	public final void onStart() {
		/* am now running. */
		this.running = true;
		/* initialize configs. */
		try {
			// If opening or parsing fails, signatures stays null and run() throws at size(); that
			// exception is caught and the thread ends.
			InputStream stream = Resources.open("configs/", "anti_cheating.config.xml");
			signatures = parsePackageNames(stream);
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		/* resume the thread of guard. */
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		try {
			/* get signature. */
			if (signatures.size() == 0)
				return;
			// The first parsed value is the expected signature; every later value is a process
			// name to watch.
			String packageSignature = (String) signatures.get(0);
			/* gets current signature. */
			boolean checked = entry
					.getPackageManager()
					.getPackageInfo(entry.getPackageName(),
							PackageManager.GET_SIGNATURES).signatures[0]
					.toCharsString().equals(packageSignature);

			/* if the check is failed, kill the process. */
			if (enabled && !checked) {
				entry.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}
			/* no process names to watch. */
			if (signatures.size() == 1)
				return;
			// Checks all running processes about every 5 seconds. Names are compared ignoring
			// case.
			while (running) {
				List names = signatures;
				boolean checked2 = false;
				for (Iterator iter = ((ActivityManager) entry
						.getSystemService(Entry.ACTIVITY_SERVICE))
						.getRunningAppProcesses().iterator(); iter.hasNext();) {
					ActivityManager.RunningAppProcessInfo setter = (ActivityManager.RunningAppProcessInfo) iter
							.next();
					for (int i = 1; i < names.size(); ++i) {
						String name = (String) names.get(i);
						if (setter.processName.equalsIgnoreCase(name)) {
							checked2 = true;
							break;
						}
					}
					if (checked2)
						break;
				}
				/*
				 * a watched process is running, show the exit dialog.
				 */
				if (checked2) {
					// A Handler posts the dialog instead of showing it here, because it must be
					// shown on the handler's thread. running is cleared so the dialog is requested
					// only once.
					handler.sendEmptyMessage(0);
					running = false;
				}
				/*
				 * sleep now.
				 */
				Thread.sleep(5000);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
