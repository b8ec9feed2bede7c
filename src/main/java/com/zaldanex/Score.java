/*
 * Holds one score entry. Equality looks only at score, and compareTo puts higher scores first:
 * this 100 against another of 200 returns 1.
 */
package com.zaldanex;

public class Score implements Comparable{


	public Score(int score,int mode,String name,int level){
		this.score = score;
		this.mode = mode;
		this.name = name;
		this.level = level;
	}

	@Override
	public boolean equals(Object o){
		if(!(o instanceof Score))
				return false;
		return ((Score)o).score == this.score;
	}
	
	@Override
	public int compareTo(Object o) {
		Score s = (Score)o;
		if(equals(o))
			return 0;
		else if(s.score > this.score)
			return 1;
		else
			return -1;
	}
	int score,mode;
	String name;
	int level;
}
