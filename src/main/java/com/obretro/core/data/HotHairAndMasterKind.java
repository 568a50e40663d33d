/*
 * Serializable holder whose public fields are read and written directly.
 */
package com.obretro.core.data;

import java.io.Serializable;

public class HotHairAndMasterKind implements Serializable {

	public int PHKIND;
	public int PHTYPE;
	public String PHURL;
	public String PHNAME;
	public String PHIMAGE;
	public int id;
}
