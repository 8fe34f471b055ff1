/*
 * The anti-addiction answer type; it adds nothing to FYResponse itself.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.model.FYResponse;

public class FYANResponse extends FYResponse {
}
