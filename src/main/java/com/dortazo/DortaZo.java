/*
 * Declares the mod entry class for id dortazo, with a shared logger.
 */
package com.dortazo;

import net.neoforged.fml.common.Mod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("dortazo")
public class DortaZo {
    public static final Logger LOGGER = LoggerFactory.getLogger(DortaZo.class);
}
