/*
 * STAND-IN, not the product: the console's own server, which manages remote servers through their
 * agents, is not part of this project. See StandInState.
 */
package com.garletia.console.standin;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers each chart image with a blank PNG of the asked width and height.
 */
public class ChartImageServlet extends HttpServlet {
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("image/png");
        ImageIO.write(new BufferedImage(size(request, "width"), size(request, "height"), BufferedImage.TYPE_INT_ARGB),
                "png", response.getOutputStream());
    }

    private static int size(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return value == null ? 1 : Math.max(1, Math.min(2000, Integer.parseInt(value)));
    }
}
