/*
 * Service that inherits all of its behavior from MainService and declares nothing itself.
 */
package net.oblerex.tools.award;

import com.valbevia.union.MainService;

public class MService extends MainService
{
	
}
