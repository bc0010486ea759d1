/*
 * Holds the app's content as parsed from dd-plist dictionaries and JSON: site-wide text and links,
 * subjects, free movies, the shared list of units, topics or search results, and one topic's movie
 * and quiz data. setIndexData fills subjects, free movies and BasicContent, the unit, topic and
 * search setters replace the shared items list, and Topic.setData fills a single topic. The
 * navigation state (items, currentUnit, currentSubject, currentTopic) can be copied into another
 * Content with save and restored with load. canWatch decides playback access from global flags,
 * purchases, the featured topic and the free movie list.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import com.dd.plist.Base64;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/* Content.java */
public class Content 
{
	// SUBCLASSES
	public class BasicContent
	{
		public String aboutUsUrl;
		public String termsOfServiceUrl; 
		public String twitterUrl;
		public String facebookUrl;
		
		public String aboutUsText;
		public String privacyPolicyText;
		public String termsOfService;
		public String fullAccessSubscriptionDescription;
		public String explorerSubscriptionDescription;
		public String copyright;
		public String upgradeText;
		public String annualSavingsText;
		
		/**
		 * Reads site-wide strings from the index plist. Only Android_About_Us_HTML_Text, Terms_URL
		 * and Full_Access_Annual_Savings_Message have null checks; every other key is required,
		 * because toString() on a missing entry throws. Each replace targets the two-character
		 * sequence backslash-n, not a real newline.
		 */
		public void setData(NSDictionary data)
		{
			NSObject object = data.objectForKey("Android_About_Us_HTML_Text");
			if(object != null)
			{
				// The HTML form is shown as markup, so escaped newlines become line-break tags.
				this.aboutUsText = object.toString().replace("\\n", "<br/>");
			}
			else 
			{
				// This fallback also unescapes "&amp;". The HTML variant above keeps entities as
				// they are.
				this.aboutUsText = data.objectForKey("Android_About_Us_Text").toString().replace("\\n", "<br/>").replace("&amp;","&");
			}
			this.aboutUsUrl = data.objectForKey("About_Us_URL").toString();
			// Terms of service text keeps its escaped newlines, unlike the about and privacy
			// texts.
			this.termsOfService = data.objectForKey("Terms_Of_Service").toString();
			if (data.objectForKey("Terms_URL")!= null)
			{
				this.termsOfServiceUrl =  data.objectForKey("Terms_URL").toString();
			}
			else
			{
				// A missing terms link becomes an empty string rather than null, and the annual
				// savings text below does the same.
				termsOfServiceUrl = "";
			}
			
			this.fullAccessSubscriptionDescription = data.objectForKey("Full_Access_Subsciption_Description").toString();
			this.explorerSubscriptionDescription = data.objectForKey("Explorer_Subsciption_Description").toString();
			// Subscription descriptions become plain text: escaped newlines turn into real
			// newlines and "&amp;" into "&".
			this.fullAccessSubscriptionDescription = fullAccessSubscriptionDescription.replace("\\n", "\n").replace("&amp;","&");
			this.explorerSubscriptionDescription = explorerSubscriptionDescription.replace("\\n", "\n").replace("&amp;","&");
			
			this.copyright = data.objectForKey("Copyright").toString();
			this.twitterUrl = data.objectForKey("Twitter_URL").toString();
			this.facebookUrl = data.objectForKey("Facebook_URL").toString();
			this.upgradeText = data.objectForKey("Upgrade_Confirmation_Text_Amazon").toString();
			
			if (data.objectForKey("Full_Access_Annual_Savings_Message") != null)
			{
				annualSavingsText = data.objectForKey("Full_Access_Annual_Savings_Message").toString();

			}
			else
			{
				annualSavingsText = "";
			}
			this.privacyPolicyText = data.objectForKey("Privacy_Policy").toString();
			// Privacy text is HTML like the about text, so it gets line-break tags.
			this.privacyPolicyText = this.privacyPolicyText.replace("\\n", "<br/>");
		}
	}
	
	public class Subject
	{
		public String unitsUrl = null;
		public String name = null;
	}
	
	public class Question
	{
		public String text = null;
		public String iconUrl = null;
		public ArrayList<Answer> answers;
		/**
		 * Position of the correct entry in answers, read from Answer_Index.
		 */
		public int answerIndex;
		
		Question()
		{
			this.answers = new ArrayList<Answer>();
		}
		
		/**
		 * Deep copy: every Answer is copied too, so editing the copy's answers leaves rhs
		 * unchanged.
		 */
		Question(Question rhs)
		{
			this.text = rhs.text;
			this.iconUrl = rhs.iconUrl;
			this.answerIndex = rhs.answerIndex;
			this.answers = new ArrayList<Answer>();
			for(int i = 0; i < rhs.answers.size(); i++)
			{
				answers.add(new Answer(rhs.answers.get(i)));
			}
		}
		
	}

	public class Answer
	{
		public String text = null;
		public String iconUrl = null;
		
		Answer(Answer rhs)
		{
			this.text = rhs.text;
			this.iconUrl = rhs.iconUrl;
		}
		
		Answer(String text, String iconUrl)
		{
			this.text = text;
			this.iconUrl = iconUrl;
		}
	}
	
	public class Quiz
	{
		ArrayList<Question> questions;
		
		Quiz()
		{
			this.questions = new ArrayList<Question>();
		}
	}
	
	public class Topic
	{
		public Integer topicID;
		public boolean isFeatured = false;
		public boolean isFree = false;
		public String movieUrl;
		public String title;
		public String description;
		public String movieDescription;
		public String longDescription;
		public String moviePreviewIconUrl = null;
		public String iconUrl = null;

		public String defaultSubjectName = null;
		public String defaultSubjectUrl = null;

		/**
		 * -1 means no subject. The constructor and purge both set it.
		 */
		public int defaultSubjectIndex;
		public String defaultUnitName = null;
		public String defaultUnitUrl = null;
		public String defaultUnitIcon = null;
		
		public String dataUrl = null;
		
		public ArrayList<Item> relatedMovies;
		public Quiz quiz;
		
		Topic()
		{
			this.quiz = new Quiz();
			this.defaultSubjectIndex = -1;
		}
		
		/**
		 * Despite the name, this only queues the non-empty question and answer image URLs with
		 * ContentManager for preloading. The quiz itself must already have been filled by setData.
		 */
		public void loadQuiz()
		{
			Question question;
			Answer answer;

			for(int q = 0; q < this.quiz.questions.size(); ++q)
			{
				question = this.quiz.questions.get(q);
				
				if (!Global.isEmpty(question.iconUrl))
				{
					ContentManager.getInstance().addToPreloading(question.iconUrl);
				}
				
				for(int a = 0; a < question.answers.size();++a)
				{
					answer = question.answers.get(a);
					if (!Global.isEmpty(answer.iconUrl))
					{
						ContentManager.getInstance().addToPreloading(answer.iconUrl);
					}
				}
			}
		}
		
		/**
		 * Replaces this topic with a deep copy of rhs: related movies and questions are copied
		 * item by item into fresh lists. A null rhs leaves the topic purged, with relatedMovies
		 * and quiz.questions null.
		 */
		public void load(Topic rhs)
		{
			// purge nulls quiz.questions, so the fresh Quiz built below is needed before questions
			// can be added.
			this.purge();
			if(rhs == null)
				return;
			
			this.topicID = rhs.topicID;
			this.isFeatured = rhs.isFeatured;
			this.isFree = rhs.isFree;
			this.movieUrl = rhs.movieUrl;
			this.title = rhs.title;
			this.description = rhs.description;
			this.movieDescription = rhs.movieDescription;
			this.longDescription = rhs.longDescription;
			this.iconUrl = rhs.iconUrl;
			this.dataUrl = rhs.dataUrl;
			this.moviePreviewIconUrl = rhs.moviePreviewIconUrl;
			this.defaultUnitName = rhs.defaultUnitName;
			this.defaultUnitUrl = rhs.defaultUnitUrl;
			this.defaultUnitIcon = rhs.defaultUnitIcon;
			this.defaultSubjectName = rhs.defaultSubjectName;
			this.defaultSubjectUrl = rhs.defaultSubjectUrl;
			this.defaultSubjectIndex = rhs.defaultSubjectIndex;
			
			this.relatedMovies = new ArrayList<Item>();
			if(rhs.relatedMovies != null)
			{
				for(int r = 0; r < rhs.relatedMovies.size(); r++)
				{
					this.relatedMovies.add(new Item(rhs.relatedMovies.get(r)));
				}
			}
			
			this.quiz = new Quiz();
			if ((rhs.quiz != null) && (rhs.quiz.questions != null))
			{
				for(int q = 0; q < rhs.quiz.questions.size(); q++)
				{
					this.quiz.questions.add(new Question(rhs.quiz.questions.get(q)));
				}
			}
		}

		/**
		 * Mirror of load, copying this topic into lhs. Unlike load, it reads this.relatedMovies
		 * and this.quiz.questions without null checks, so the source must not be purged.
		 */
		public void save(Topic lhs)
		{
			lhs.purge();
			lhs.isFree = this.isFree;
			lhs.isFeatured = this.isFeatured;
			lhs.movieUrl = this.movieUrl;
			lhs.title = this.title;
			lhs.description = this.description;
			lhs.movieDescription = this.movieDescription;
			lhs.longDescription = this.longDescription;
			lhs.iconUrl = this.iconUrl;
			lhs.dataUrl = this.dataUrl;
			lhs.moviePreviewIconUrl = this.moviePreviewIconUrl;
			lhs.defaultUnitName = this.defaultUnitName;
			lhs.defaultUnitUrl = this.defaultUnitUrl;
			lhs.defaultUnitIcon = this.defaultUnitIcon;
			lhs.defaultSubjectName = this.defaultSubjectName;
			lhs.defaultSubjectUrl = this.defaultSubjectUrl;
			lhs.defaultSubjectIndex = this.defaultSubjectIndex;
			lhs.topicID = this.topicID;
			
			lhs.quiz = new Quiz();
			// purge() cleared the list to null
			lhs.relatedMovies = new ArrayList<Item>();
			
			for(int r = 0; r<this.relatedMovies.size(); r++)
			{
				lhs.relatedMovies.add(new Item(this.relatedMovies.get(r)));
			}
			for(int q = 0; q<this.quiz.questions.size(); q++)
			{
				lhs.quiz.questions.add(new Question(this.quiz.questions.get(q)));
			}
		}

		/**
		 * Resets the fields to their constructor state but nulls relatedMovies and quiz.questions,
		 * so a later setData, load or save must rebuild them. topicID is not reset.
		 */
		public void purge()
		{
			this.isFeatured = false;
			this.isFree = false;
			this.movieUrl = null;
			this.title = null;
			this.description = null;
			this.movieDescription = null;
			this.longDescription = null;
			this.iconUrl = null;
			this.dataUrl = null;
			
			this.moviePreviewIconUrl = null;
			this.defaultUnitName = null;
			this.defaultUnitUrl = null;
			this.defaultUnitIcon = null;
			this.defaultSubjectName = null;
			this.defaultSubjectUrl = null;
			this.defaultSubjectIndex = -1;
			
			if(this.relatedMovies != null)
			{
				this.relatedMovies.clear();
				this.relatedMovies = null;
			}
			if(this.quiz != null)
			{
				this.quiz.questions.clear();
				this.quiz.questions = null;
			}
		}

		/**
		 * Fills the topic from its data plist. Missing Is_Free counts as free; otherwise only "Y",
		 * in any case, counts as free. The default subject and unit fields are read only if any of
		 * the four names or paths is still null, so values set earlier from context, as in
		 * setCurrentTopic, survive when all four are present.
		 */
		public void setData(NSDictionary plist)
		{
			NSObject object = plist.objectForKey("ID");
			
			if(object != null)
			{
				this.topicID = Integer.parseInt(object.toString());
			}
			object = plist.objectForKey("Is_Free");
			if(object == null)
			{
				this.isFree = true;
			}
			else
			{
				this.isFree = object.toString().equalsIgnoreCase("Y") ? true : false;
			}
			this.title = plist.objectForKey("Movie_Title").toString();
			this.description = plist.objectForKey("Movie_Description").toString();
			
			if ((this.defaultSubjectName == null) || (this.defaultSubjectUrl == null) || (this.defaultUnitName == null) || (this.defaultUnitUrl == null))
			{
				this.defaultSubjectName = plist.objectForKey("Default_Subject").toString();
				this.defaultSubjectIndex = Global.getSubjectIndexForName(this.defaultSubjectName);
				this.defaultSubjectUrl = plist.objectForKey("Default_Subject_Path").toString();
				this.defaultUnitName = plist.objectForKey("Default_Unit").toString();
				this.defaultUnitUrl = plist.objectForKey("Default_Unit_Path").toString();
				this.defaultUnitIcon = plist.objectForKey("Default_Unit_Icon") == null ? null : plist.objectForKey("Default_Unit_Icon").toString();
			}
			
			this.moviePreviewIconUrl = plist.objectForKey("Movie_Menu_Image_URL").toString();
			this.iconUrl = plist.objectForKey("Movie_Icon_URL").toString();
			object = plist.objectForKey("Movie_URL");
			this.movieUrl = null;
			
			if(object != null)
			{
				// Movie_URL is Base64 text. A decode failure leaves movieUrl null.
				try {
					this.movieUrl = new String(Base64.decode(object.toString()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			/* 
			 * Now check for tokenized url
			 */
			String encryptedUrl = plist.objectForKey("Token_Video_URL") == null? null : plist.objectForKey("Token_Video_URL").toString();
			// A token URL takes priority over Movie_URL. decryptMovieUrl returns an empty string,
			// not null, when its Base64 step fails, and that empty string still replaces movieUrl.
			if (encryptedUrl != null)
			{
				String decryptedUrl = decryptMovieUrl(encryptedUrl);
				if (decryptedUrl != null)
				{
				  this.movieUrl = decryptedUrl;
				}
			}
			
			
			// Reuses the list when it exists, so callers holding the list see the new contents.
			if(this.relatedMovies == null)
			{
				this.relatedMovies = new ArrayList<Item>();
			}
			else
			{
				this.relatedMovies.clear();
			}
			
			NSArray topics = (NSArray)plist.objectForKey("Related_Topics_Data");
			int topicNum = 0;
			// Related topics are optional: a missing array leaves topicNum at 0 and the list
			// empty.
			if(topics != null)
			{
				topicNum = topics.count();
			}
			
			for(int r = 0; r < topicNum; r++)
			{
				NSDictionary raw = (NSDictionary)topics.objectAtIndex(r);
				Item relatedItem = new Item(raw.objectForKey("name").toString(),raw.objectForKey("icon").toString(),raw.objectForKey("data").toString());
				this.relatedMovies.add(relatedItem);
			}

			if(this.quiz == null)
			{
				this.quiz = new Quiz();
			}
			
			if(this.quiz.questions == null)
			{
				this.quiz.questions = new ArrayList<Question>();
			}
			else
			{
				this.quiz.questions.clear();
			}
			
			// Unlike Related_Topics_Data, Questions has no null guard, so this key is required, as
			// are every question and answer key read below.
			NSArray questions = (NSArray)plist.objectForKey("Questions");
			for(int q = 0; q < questions.count(); q++)
			{
				Question question = new Question();
				NSDictionary rawQuestion = (NSDictionary)questions.objectAtIndex(q);
				question.text = rawQuestion.objectForKey("Question_Text").toString();
				question.iconUrl = rawQuestion.objectForKey("Question_Image_URL").toString();
				question.answerIndex = ((NSNumber)rawQuestion.objectForKey("Answer_Index")).intValue();
				
				NSArray answers = (NSArray)rawQuestion.objectForKey("Answers");
				for(int a = 0; a < answers.count(); a++)
				{
					NSDictionary rawAnswer = (NSDictionary)answers.objectAtIndex(a);
					Answer answer = new Answer(rawAnswer.objectForKey("Answer_Text").toString(),rawAnswer.objectForKey("Answer_Image_URL").toString());
					question.answers.add(answer);
				}
				this.quiz.questions.add(question);
			}
		}
	}
	
	public List<String> searchTerms;

	public Topic featuredTopic;
	public BasicContent basicContent;
	
	public ArrayList<Subject> subjects;
	public ArrayList<Topic> freeMovies;
	public ArrayList<Item> items;
	
	public Item currentUnit;
	
	public Topic currentTopic;
	public int currentSubject;
	
	/**
	 * featuredTopic is created once here. save and load compare currentTopic to it by identity, so
	 * it must not be replaced.
	 */
	Content()
	{
		this.searchTerms = new ArrayList<String>();
		
		this.featuredTopic = new Topic();
		this.basicContent = new BasicContent();
		this.subjects = new ArrayList<Subject>();
		this.items = new ArrayList<Item>();
	}
	
	/**
	 * Copies navigation state into content after purging it. Items, the current unit and any
	 * non-featured current topic are deep-copied, but when the current topic is the featured one,
	 * content shares this object's featuredTopic instance.
	 */
	public void save(Content content)
	{
		content.purge();
		
		for(int i = 0; i < this.items.size(); i++)
		{
			Item item = this.items.get(i);
			content.items.add(new Item(item));
		}
		
		content.currentUnit = this.currentUnit == null ? null : new Item(this.currentUnit);
			
		content.currentSubject = this.currentSubject;
		if(this.currentTopic == this.featuredTopic)
		{
			content.currentTopic = this.featuredTopic;
		}
		else
		{
			if(this.currentTopic == null)
			{
				content.currentTopic = null;
			}
			else
			{
				content.currentTopic = new Topic();
				content.currentTopic.load(this.currentTopic);
			}
		}
	}
	
	/**
	 * Restores state saved by save. Because save stores a reference to this object's
	 * featuredTopic, the identity check below recognises it and points currentTopic back at
	 * featuredTopic instead of copying it. A featured topic saved from a different Content
	 * instance is deep-copied instead.
	 */
	public void load(Content content)
	{
		this.purge();
		
		for(int i = 0; i < content.items.size(); i++)
		{
			Item item = content.items.get(i);
			this.items.add(new Item(item));
		}
		
		this.currentUnit = content.currentUnit == null ? null : new Item(content.currentUnit);
		
		this.currentSubject = content.currentSubject;
		if(content.currentTopic == this.featuredTopic)
		{
			this.currentTopic = this.featuredTopic;
		}
		else
		{
			if(content.currentTopic == null)
			{
				this.currentTopic = null;
			}
			else
			{
				this.currentTopic = new Topic();
				this.currentTopic.load(content.currentTopic);
			}
		}
	}
	
	/**
	 * Clears only navigation state: subjects, free movies, searchTerms, featuredTopic and
	 * basicContent are kept. currentSubject becomes -1, meaning none.
	 */
	public void purge()
	{
		this.items.clear();
		this.currentTopic = null;
		this.currentUnit = null;
		this.currentSubject = -1;
	}
	
	/**
	 * Case-insensitive and first match wins: with items "Cells" and "CELLS", asking for "cells"
	 * returns "Cells". Items with a null name are skipped, and null is returned when nothing
	 * matches.
	 */
	public Item getItemWithName(String name)
	{
		for(int i=0; i<this.items.size(); i++)
		{
			Item item = items.get(i);
			if(item.name != null)
			{
				if(item.name.equalsIgnoreCase(name))
				{
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * subjectNumber must be a valid index into subjects, since the log line reads subjects.get
	 * before anything else.
	 */
	public void setCurrentSubject(int subjectNumber)
	{
		this.currentSubject = subjectNumber;
		Logger.write("BwainPOPHistory", "setting subject to " + subjects.get(currentSubject).name + ".");
	}

	public void setCurrentUnit(Item value)
	{
		// Stores a fresh Item copied from value's fields, so later changes to value do not affect
		// currentUnit.
		this.currentUnit = new Item(value.name, value.iconUrl, value.dataUrl);
		Logger.write("BwainPOPHistory", "setting unit to " + value.name + ".");
	}

	public void setCurrentTopicToFeatured()
	{
		this.currentTopic = this.featuredTopic;
		// The featured topic's data URL comes from DeviceManager, not from the topic's own plist.
		this.currentTopic.dataUrl = DeviceManager.getFeaturedPlist();
		this.currentTopic.isFeatured = true;
	}

	/**
	 * Returns true only when the featured topic was chosen. Otherwise it builds a new bare Topic
	 * from the context item, returns false, and the caller still has to load the topic's plist.
	 * Unit and subject changes go to ContentManager's content, which may be a different instance
	 * from this one.
	 */
	public boolean setCurrentTopic(ContextDataItem contextData)
	{
		// check to see if its a featured data item
		if(contextData.isFeatured == true)
		{
			setCurrentTopicToFeatured();
			return true;
		}
		
		this.currentTopic = new Topic();
		this.currentTopic.dataUrl = contextData.item.dataUrl;
		this.currentTopic.iconUrl = contextData.item.iconUrl;
		this.currentTopic.title = contextData.item.name;
		
		if (contextData.unit != null)
		{
			this.currentTopic.defaultUnitName = contextData.unit.name;
			this.currentTopic.defaultUnitUrl = contextData.unit.dataUrl;
			this.currentTopic.defaultUnitIcon = contextData.unit.iconUrl;
		
			// but we also have to set current unit!
			ContentManager.getInstance().content.setCurrentUnit(contextData.unit);
		}
		
		// -1 means the context carries no subject. Any other value must index subjects.
		if (contextData.subject != -1)
		{
			this.currentTopic.defaultSubjectName = subjects.get(contextData.subject).name;
			this.currentTopic.defaultSubjectIndex = contextData.subject;
			this.currentTopic.defaultSubjectUrl = subjects.get(contextData.subject).unitsUrl;
			
			// also have to set current subject!
			ContentManager.getInstance().content.setCurrentSubject(contextData.subject);
		}
		return false;
	}
	
	/* Given an encrypted value, decode the movie url (base64, then hex pairs shifted by position) */
	private String decryptMovieUrl(String token)
	{
		// Returned as is when the Base64 step fails, so callers get "" rather than null.
		String decryptedString = "";
		
		if (token == null)
		{
			return null;
		}
		
		if (token.length() == 0)
		{
			return null;
		}
		
		try
		{
			token = new String(Base64.decode(token));
		}
		catch(IOException e)
		{
			return decryptedString;
		}
		
		// A decoded value already starting with "http" is taken as a plain URL.
		if (token.startsWith("http"))
		{
			return token;
		}

		int offset;
		int current = 0;
		// Each pair of hex digits gives one character: (255 - value + position) % 256. For
		// example, pair "9A" at position 0 gives 255 - 154 + 0 = 101, the letter 'e'. An odd
		// trailing digit is ignored, and a non-hex pair throws NumberFormatException.
		for(int i=0; i< (token.length()/2); i++)
		{
			offset = Integer.parseInt(token.substring(i * 2, (i*2) + 2),16);
			current = (255 - offset + i) % 256;
			decryptedString += Character.toString((char)current);
		}
		return decryptedString;
	}
	
	/**
	 * Checks run from broadest to narrowest, and the first one that passes returns true: free
	 * trial, logged-in profile, either full purchase, the featured movie itself, then for Explorer
	 * buyers the featured topic's related movies, then the free movie list. All title comparisons
	 * ignore case.
	 */
	public boolean canWatch(String title)
	{
		if( Global.hasFreeTrial == true )
		{
			return true;
		}

		if (ProfileManager.getInstance().loggedIn)
		{
			return true;
		}
		
		if (PurchaseManager.getInstance().hasFull)
		{
			return true;
		}
		
		if (PurchaseManager.getInstance().hasFullYear)
		{
			return true;
		}
		
		if ((this.featuredTopic != null) && (title.equalsIgnoreCase(this.featuredTopic.title)))
		{
			return true;
		}
		
		// Explorer access covers only the featured topic's related movies, which must have been
		// loaded by setData before this runs.
		if (PurchaseManager.getInstance().hasExplorer)
		{
			for(int i=0; i<this.featuredTopic.relatedMovies.size(); i++)
			{
				if(this.featuredTopic.relatedMovies.get(i).name.equalsIgnoreCase(title))
				{
					return true;
				}
			}
		}
		
		if (freeMovies != null)
		{
			for (int i = 0; i < freeMovies.size(); i++)
			{
				if (title.equalsIgnoreCase(freeMovies.get(i).title))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * A null plist is ignored. Subjects are parsed first because the other steps do not depend on
	 * them, but the rest of the app reads subject names by index.
	 */
	public void setIndexData(NSDictionary plist)
	{
		if(plist == null)
		{
			return;
		}
		
		setSubjectsData(plist);
		setFreeMoviesData(plist);
		
		this.basicContent.setData(plist);
	}
	
	public void setSubjectsData(NSDictionary plist)
	{
		NSArray subjectData = (NSArray)plist.objectForKey("Subjects");

		if(this.subjects == null)
		{
			this.subjects = new ArrayList<Subject>();
		}
		else
		{
			this.subjects.clear();
		}

		// maps each subject index to its position in the plist array
		String[] data = "0,5,4,2,6,1,3,7".split(",");
		
		for(int i=0; i<subjectData.count(); i++)
		{
			Subject subject = new Subject();
			subject.unitsUrl = subjectData.objectAtIndex(Integer.parseInt(data[i])).toString();
			// Names come from Global by subject index, not from the plist.
			subject.name = Global.getSubjectName(i);
			this.subjects.add(subject);
		}
	}
	
	public void setFreeMoviesData(NSDictionary plist)
	{
		NSArray freeMoviesData = (NSArray)plist.objectForKey("Free_Movies_Data");

		if(this.freeMovies == null)
		{
			this.freeMovies = new ArrayList<Topic>();
		}
		else
		{
			this.freeMovies.clear();
		}
		
		// Free_Movies_Data is required, and each entry needs name, data, icon and
		// Movie_Menu_Image_URL. These partial Topics are mainly used for title matching in
		// canWatch.
		for(int i=0; i<freeMoviesData.count(); i++)
		{
			Topic freeMovie = new Topic();
			NSDictionary item = (NSDictionary)freeMoviesData.objectAtIndex(i);
			freeMovie.title = item.objectForKey("name").toString();
			freeMovie.dataUrl = item.objectForKey("data").toString();
			freeMovie.iconUrl = item.objectForKey("icon").toString();
			freeMovie.moviePreviewIconUrl = item.objectForKey("Movie_Menu_Image_URL").toString();
			this.freeMovies.add(freeMovie);
		}
	}
	
	public void setUnitListData(NSDictionary plist)
	{
		NSDictionary item;

		// Units, topics and search results all share items, so each setter replaces the previous
		// list.
		this.items.clear();
		
		NSArray raw = (NSArray)plist.objectForKey("units");

		for(int i=0; i<raw.count(); i++)
		{
			item = (NSDictionary)raw.objectAtIndex(i);
			// The unit's "topics" value becomes the item's data URL, which is what later opens
			// that unit's topic list.
			Item unitItem = new Item(item.objectForKey("name").toString(), item.objectForKey("icon").toString(), item.objectForKey("topics").toString());
			this.items.add(unitItem);
		}
	}

	public void setTopicListData(NSDictionary plist)
	{
		NSDictionary item;

		this.items.clear();
		
		NSArray raw = (NSArray)plist.objectForKey("topicsData");

		for(int i=0; i<raw.count(); i++)
		{
			item = (NSDictionary)raw.objectAtIndex(i);
			Item topicItem = new Item(item.objectForKey("name").toString(), item.objectForKey("icon").toString(), item.objectForKey("data").toString());
			this.items.add(topicItem);
		}
	}
	
	/**
	 * Returns true only when parsing and every result succeed. items is cleared after the root
	 * parses, so a failure partway leaves the entries read so far. For example, if the third
	 * result lacks "url", items keeps two entries and the method returns false.
	 */
	public boolean setSearchResults(String jsondata)
	{
		JSONObject root = null;
		try
		{
			root = new JSONObject(jsondata);
			JSONArray data = root.getJSONArray("results");
			JSONObject item;
			this.items.clear();
			for(int i=0; i<data.length(); i++)
			{
				item = data.getJSONObject(i);
				Item topicItem = new Item(item.getString("name"),item.getString("icon_path"),item.getString("url"));
				this.items.add(topicItem);
			}
		}
		catch(Exception e)
		{
			root = null;
			e.printStackTrace();
		}
		return root == null? false : true;
	}

	public void setSearchTerms(String jsonData)
	{
		// Terms are separated by '^', escaped because split takes a regex: "cells^atoms" gives two
		// terms. An empty string gives one empty term. A null jsonData throws before searchTerms
		// is touched.
		String[] terms = jsonData.split("\\^");
		if (this.searchTerms!=null)
		{
			this.searchTerms.clear();
			this.searchTerms = null;
		}
		
		this.searchTerms = new ArrayList<String>(terms.length);
		for (String term : terms)
		{
			this.searchTerms.add(term);
		}
	}
}
