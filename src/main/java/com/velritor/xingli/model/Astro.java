/*
 * Holds a chart read from JSON: house names and longitudes, two arrays of entries with id, name,
 * position, speed, prograde and longitude, aspect entries each naming planetA and planetB, and a
 * comment holding a list of PCS text entries. readFrom is the only code that fills it; each
 * top-level key is optional and is skipped when absent or JSON null, leaving that field as it was.
 * Objects and Aspects turn some string values into booleans, ints and floats as they are read,
 * while ExtObjects keeps every value as a string. The nested types are non-static inner classes
 * built from within readFrom, so each belongs to the Astro that made it.
 */
package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;
import com.velritor.xingli.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Astro implements IJson, Serializable {

	public void setComment(Comment value) {
	        this.comment = value;
	    }
	    public Comment getComment() {
	        return this.comment;
	    } 
	public void setHouses(String[] value) {
		this.houses = value;
	}

	public String[] getHouses() {
		return this.houses;
	}

	public void setHouseLongitudes(float[] value) {
		this.houseLongitudes = value;
	}

	public float[] getHouseLongitudes() {
		return this.houseLongitudes;
	}

	public void setObjects(Objects[] value) {
		this.objects = value;
	}

	public Objects[] getObjects() {
		return this.objects;
	}

	public void setExtObjects(ExtObjects[] value) {
		this.extObjects = value;
	}

	public ExtObjects[] getExtObjects() {
		return this.extObjects;
	}

	public void setAspects(Aspects[] value) {
		this.aspects = value;
	}

	public Aspects[] getAspects() {
		return this.aspects;
	}
    /**
     * Package-private fields, null until readFrom finds the matching key; the public accessors
     * above read and write them directly.
     */
    Comment comment;
	String[] houses;
	float[] houseLongitudes;
	Objects[] objects;
	ExtObjects[] extObjects;
	Aspects[] aspects;
	
	public Astro() {
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/**
	 * Fills fields in a fixed order: houses, houseLongitudes, objects, extObjects, aspects,
	 * comment. A JSONException or NumberFormatException partway through leaves the earlier fields
	 * set and the later ones untouched.
	 */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("houses")) {
			// getString returns the value as text whatever its JSON type, so a JSON array here
			// arrives as its JSON text, and StringUtils.getStringArray is given that text.
			String jhouse = jsonObject.getString("houses");
			this.houses = StringUtils.getStringArray(jhouse);
		}
		if (!jsonObject.isNull("houseLongitudes")) {
			String jhouse = jsonObject.getString("houseLongitudes");
			this.houseLongitudes = StringUtils.getFloatArray(jhouse);
		}
		if (!jsonObject.isNull("objects")) {
			JSONArray jObjarray = jsonObject.getJSONArray("objects");
			// One slot per JSON element and every slot is filled, so no entry is null;
			// getJSONObject throws JSONException if an element is not an object.
			Objects[] objs = new Objects[jObjarray.length()];
			for (int i = 0; i < jObjarray.length(); i++) {
				JSONObject jObj = jObjarray.getJSONObject(i);
				Astro.Objects obj = new Objects();
				// Each key is optional per entry; a missing one leaves the String null, prograde
				// false and longitude 0.0.
				if(!jObj.isNull("id"))
				   obj.setid(jObj.getString("id"));
				if(!jObj.isNull("name"))
				   obj.setname(jObj.getString("name"));
				if(!jObj.isNull("position"))
				   obj.setposition(jObj.getString("position"));
				if(!jObj.isNull("speed"))
				   obj.setspeed(jObj.getString("speed"));
				// parseBoolean is true only for "true" in any letter case; a JSON true becomes
				// "true" through getString, while "yes" or 1 give false.
				if(!jObj.isNull("prograde"))
				   obj.setprograde(Boolean.parseBoolean(jObj.getString("prograde")));
				// Float.parseFloat accepts a JSON number or numeric text, for example 123.5 or
				// "123.5"; other text throws NumberFormatException, which is unchecked and also
				// ends readFrom.
				if(!jObj.isNull("longitude"))
				   obj.setlongitude(Float.parseFloat(jObj.getString("longitude")));
				objs[i] = obj;
			}
			setObjects(objs);
		}
		if (!jsonObject.isNull("extObjects")) {
			JSONArray jObjarray = jsonObject.getJSONArray("extObjects");
			ExtObjects[] objs = new ExtObjects[jObjarray.length()];
			for (int i = 0; i < jObjarray.length(); i++) {
				JSONObject jObj = jObjarray.getJSONObject(i);
				Astro.ExtObjects obj = new ExtObjects();
				if(!jObj.isNull("id"))
				   obj.setid(jObj.getString("id"));
				if(!jObj.isNull("name"))
				   obj.setname(jObj.getString("name"));
				if(!jObj.isNull("position"))
				   obj.setposition(jObj.getString("position"));
				if(!jObj.isNull("speed"))
				   obj.setspeed(jObj.getString("speed"));
				// Unlike Objects, prograde and longitude stay as the raw text from getString.
				if(!jObj.isNull("prograde"))
				   obj.setprograde(jObj.getString("prograde"));
				if(!jObj.isNull("longitude"))
				   obj.setlongitude(jObj.getString("longitude"));
				objs[i] = obj;
			}
			setExtObjects(objs);
		}
		if (!jsonObject.isNull("aspects")) {
			JSONArray jObjarray = jsonObject.getJSONArray("aspects");
			Aspects[] objs = new Aspects[jObjarray.length()];
			for (int i = 0; i < jObjarray.length(); i++) {
				JSONObject jObj = jObjarray.getJSONObject(i);
				Astro.Aspects obj = new Aspects();
				if(!jObj.isNull("name"))
				   obj.setname(jObj.getString("name"));
				// Integer.parseInt takes only whole-number text: a JSON 120 reads as "120" and
				// parses, while 120.5 reads as "120.5" and throws NumberFormatException.
				if(!jObj.isNull("angle"))
				   obj.setangle(Integer.parseInt(jObj.getString("angle")));
				if(!jObj.isNull("influence"))
				   obj.setinfluence(jObj.getString("influence"));
				if(!jObj.isNull("orb"))
				   obj.setorb(Float.parseFloat(jObj.getString("orb")));
				if(!jObj.isNull("planetA"))
				   obj.setplanetA(jObj.getString("planetA"));
				if(!jObj.isNull("planetB"))
				   obj.setplanetB(jObj.getString("planetB"));
				objs[i] = obj;
			}
			setAspects(objs);
		}
		// A Comment is set even without "pcs", in which case its pcs list stays null.
		if(!jsonObject.isNull("comment")){
			JSONObject jocom = jsonObject.getJSONObject("comment");
			
			Comment comment = new Comment();
			List<PCS> list = new ArrayList<PCS>();
			if(!jocom.isNull("pcs")){
			   JSONArray pcs = jocom.getJSONArray("pcs");
				for(int i = 0; i<pcs.length(); i++){
					JSONObject jpo = pcs.getJSONObject(i);
					PCS po = new PCS();
					// These four keys are read without isNull checks, so an entry missing any of
					// them throws JSONException and this.comment is never set.
					po.setcons(jpo.getString("cons"));
					po.setplanet(jpo.getString("planet"));
					po.settitle(jpo.getString("title"));
					po.setdesc(jpo.getString("desc"));
					list.add(po);
			   }
			   comment.setpcs(list);
			}
			this.setComment(comment);
		}
	}
   /**
    * Non-static inner class: it keeps a reference to the enclosing Astro, and Java serialization
    * writes that Astro along with it.
    */
   public class Comment implements Serializable{
	  List<PCS> pcs;
      
	    public List<PCS> getpcs() {
	        return this.pcs;
	    }
	    public void setpcs(List<PCS> value) {
	        this.pcs = value;
	    }
   }
   
   /**
    * Text entry of the comment; readFrom fills all four fields for each element of "pcs".
    */
   public class PCS implements Serializable{
       String planet;
       String cons;
       String desc;
       String title;
        
	    public String getplanet() {
	        return this.planet;
	    }
	    public void setplanet(String value) {
	        this.planet = value;
	    }
	    
	    public String getcons() {
	        return this.cons;
	    }
	    public void setcons(String value) {
	        this.cons = value;
	    }
	    
	    public String getdesc() {
	        return this.desc;
	    }
	    public void setdesc(String value) {
	        this.desc = value;
	    }
	    
	    public String gettitle() {
	        return this.title;
	    }
	    public void settitle(String value) {
	        this.title = value;
	    }
   }

	/**
	 * Entry of the objects array; prograde and longitude are primitives, so they read as false and
	 * 0.0 when their keys are absent.
	 */
	public class Objects implements Serializable{
		public String getid() {
			return this.id;
		}

		public void setid(String value) {
			this.id = value;
		}

		public String getname() {
			return this.name;
		}

		public void setname(String value) {
			this.name = value;
		}

		public String getposition() {
			return this.position;
		}

		public void setposition(String value) {
			this.position = value;
		}

		public String getspeed() {
			return this.speed;
		}

		public void setspeed(String value) {
			this.speed = value;
		}

		public boolean getprograde() {
			return this.prograde;
		}

		public void setprograde(boolean value) {
			this.prograde = value;
		}

		public float getlongitude() {
			return this.longitude;
		}

		public void setlongitude(float value) {
			this.longitude = value;
		}

		String id;
		String name;
		String position;
		String speed;
		boolean prograde;
		float longitude;
	}

	/**
	 * Same keys as Objects, but every value is kept as a String, null when absent.
	 */
	public class ExtObjects implements Serializable{
		public String getid() {
			return this.id;
		}

		public void setid(String value) {
			this.id = value;
		}

		public String getname() {
			return this.name;
		}

		public void setname(String value) {
			this.name = value;
		}

		public String getposition() {
			return this.position;
		}

		public void setposition(String value) {
			this.position = value;
		}

		public String getspeed() {
			return this.speed;
		}

		public void setspeed(String value) {
			this.speed = value;
		}

		public String getprograde() {
			return this.prograde;
		}

		public void setprograde(String value) {
			this.prograde = value;
		}
		public String getlongitude() {
			return this.longitude;
		}

		public void setlongitude(String value) {
			this.longitude = value;
		}

		String id;
		String name;
		String position;
		String speed;
		String prograde;
		String longitude;
	}

	/**
	 * Aspect entry; angle is an int and orb a float, both 0 when their keys are absent.
	 */
	public class Aspects implements Serializable{
		public String getname() {
			return this.name;
		}

		public void setname(String value) {
			this.name = value;
		}

		public int getangle() {
			return this.angle;
		}

		public void setangle(int value) {
			this.angle = value;
		}

		public String getinfluence() {
			return this.influence;
		}

		public void setinfluence(String value) {
			this.influence = value;
		}

		public float getorb() {
			return this.orb;
		}

		public void setorb(float value) {
			this.orb = value;
		}

		public String getplanetA() {
			return this.planetA;
		}

		public void setplanetA(String value) {
			this.planetA = value;
		}

		public String getplanetB() {
			return this.planetB;
		}

		public void setplanetB(String value) {
			this.planetB = value;
		}

		String name;
		int angle;
		String influence;
		float orb;
		String planetA;
		String planetB;
	}
}
