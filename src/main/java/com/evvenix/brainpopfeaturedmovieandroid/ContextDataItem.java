/*
 * History record for a screen showing an item, holding its own copies of the item and, in a quiz
 * context, of the current unit and subject index read from the shared ContentManager content. The
 * copy constructor duplicates item and unit by name, icon and data URL, and log resolves the
 * subject index through the subjects list.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public class ContextDataItem extends ContextData {
	ContextDataItem(String s, Item item, boolean featured, boolean quizContext) {
		super(s);
		
		if(item != null) {
			// Items with subjectIndex -1 are copied by name, icon and data URL; any other index is
			// rebuilt from the subject index alone.
			if(item.subjectIndex == -1)
				this.item = new Item(item.name, item.iconUrl, item.dataUrl);
			else
				this.item = new Item(item.subjectIndex);
		} else {
			this.item = null;
		}
		if(quizContext) {
			Item currentUnit = ContentManager.getInstance().content.currentUnit;
			int currentSubject = ContentManager.getInstance().content.currentSubject;
			if(currentUnit != null) {
				unit = new Item(currentUnit.name, currentUnit.iconUrl, currentUnit.dataUrl);
			} else {
				unit = null;
			}
			// Both branches assign currentSubject, so subject always mirrors currentSubject here.
			if(currentSubject != -1) {
				subject = currentSubject;
			} else {
				subject = -1;
			}
		} else {
			unit = null;
			subject = -1;
		}
		isFeatured = featured;
		usesPath = quizContext;
	}
	ContextDataItem(ContextDataItem d) {
		super(d.screen);
		if(d.item != null)
			this.item = new Item(d.item.name, d.item.iconUrl, d.item.dataUrl);
		if(d.unit != null)
			this.unit = new Item(d.unit.name, d.unit.iconUrl, d.unit.dataUrl);
		this.subject = d.subject;
		this.isFeatured = d.isFeatured;
		this.usesPath = d.usesPath;
	}
	public boolean usesPath;
	public Item item;
	public Item unit;
	public int subject;
	public boolean isFeatured;
	
	public void log() {
		super.log();
		if(item != null)
			Logger.write("EduVideoHistory", "item = "+item.name+".");
		if(unit != null)
			Logger.write("EduVideoHistory", "unit = "+unit.name+".");
		if(subject != -1)
			Logger.write("EduVideoHistory", "subject = "+ContentManager.getInstance().content.subjects.get(subject).name+".");
	}
}
