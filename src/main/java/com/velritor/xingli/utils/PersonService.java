package com.velritor.xingli.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the small per-day counters kept in XML files:
 * &lt;persons&gt;&lt;person id="..."&gt;&lt;time&gt;...&lt;/time&gt;&lt;count&gt;...&lt;/count&gt;&lt;/person&gt;&lt;/persons&gt;.
 */
public class PersonService {

	/** One counter: whose it is, the day it counts, and how many. */
	public static class Person {
		private String id;
		private String time;
		private String count;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
	}

	/** The persons in the stream; an empty stream (a file just created) gives an empty list. */
	public static List<Person> getPersons(InputStream in) throws Exception {
		List<Person> persons = new ArrayList<Person>();
		BufferedInputStream input = new BufferedInputStream(in);
		input.mark(1);
		if (input.read() == -1) {
			return persons;
		}
		input.reset();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(input, "UTF-8");
		Person person = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if ("person".equals(parser.getName())) {
					person = new Person();
					person.setId(parser.getAttributeValue(null, "id"));
				} else if (person != null && "time".equals(parser.getName())) {
					person.setTime(parser.nextText());
				} else if (person != null && "count".equals(parser.getName())) {
					person.setCount(parser.nextText());
				}
			} else if (event == XmlPullParser.END_TAG && "person".equals(parser.getName())) {
				persons.add(person);
				person = null;
			}
		}
		return persons;
	}

	public static void save(List<Person> persons, OutputStream out) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "persons");
		for (Person person : persons) {
			serializer.startTag(null, "person");
			serializer.attribute(null, "id", person.getId());
			serializer.startTag(null, "time");
			serializer.text(person.getTime());
			serializer.endTag(null, "time");
			serializer.startTag(null, "count");
			serializer.text(person.getCount());
			serializer.endTag(null, "count");
			serializer.endTag(null, "person");
		}
		serializer.endTag(null, "persons");
		serializer.endDocument();
		out.flush();
	}
}
