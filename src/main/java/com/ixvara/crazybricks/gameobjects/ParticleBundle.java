/*
 * Holds a fixed pool of 150 particles that share one colour. addParticle fills the slots in order
 * after init, and draw both paints and advances each active particle by one step. Each particle is
 * drawn as a 2x2 block of points, moves by its direction on every draw, and loses fade from its
 * life until it dies. _activity turns false once the count of live particles drops to zero.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ParticleBundle {

	
	public int _particlesCount;
	public boolean _activity;
	private Particle[] _particles; 
	private Paint paint;
	public int _bundleActivityParticles;
	
	public static final int MAX_PARTICLES_IN_BUNDLE = 150;
	
	public ParticleBundle (){
		paint = new Paint();
		// All particles are allocated once here and reused; init only rewinds the fill index, so a
		// later bundle overwrites the old slots.
		_particles = new Particle[MAX_PARTICLES_IN_BUNDLE];
	    for (int i = 0;i < MAX_PARTICLES_IN_BUNDLE;i++){
	    	_particles[i] = new Particle();
	    }
	}
	
	public void init (int color){
		_activity = true;
		_particlesCount = 0;
		paint.setColor(color);
	}
	
	public void addParticle (int x, int y, int life, int fade, int speed){
		// Once all 150 slots are filled, further particles are dropped silently.
		if (_particlesCount >= _particles.length){
			return;
		}
		_particles[_particlesCount].coord_x = x;
    	_particles[_particlesCount].coord_y = y;
    	_particles[_particlesCount].life = life;
    	_particles[_particlesCount].fade = fade;
    	// The step is random in about [-speed/2, speed/2): with speed 10 and a random value of
    	// 0.73 it is (int)(7.3 - 5) = 2. The y step gets +1, so on average particles drift down
    	// the screen.
    	_particles[_particlesCount].direction_x = (int) ((speed*Math.random()) - speed/2) + 0;
		_particles[_particlesCount].direction_y = (int) ((speed*Math.random()) - speed/2) + 1;
		
		_bundleActivityParticles++;
		
    	_particles[_particlesCount].active = true;  
    	
    	_particlesCount++;
	}
	
	public void draw (Canvas canvas){
		for (int i = 0; i < _particlesCount; i++){
	    		Particle p = _particles[i];
	    		if (!p.active){
	    			continue;
	    		}
	    		paint.setAlpha(p.alpha);
				canvas.drawPoint(p.coord_x, p.coord_y, paint);
				canvas.drawPoint(p.coord_x +1, p.coord_y +1, paint);
				canvas.drawPoint(p.coord_x +1, p.coord_y, paint);
				canvas.drawPoint(p.coord_x, p.coord_y +1, paint);
   			    
    			p.coord_x += p.direction_x;
    			p.coord_y += p.direction_y;
    			
    		    p.life -= p.fade;
    		    
    		    // Life above 255 is drawn at alpha 128. For example, life 300 fading by 10 stays
    		    // at 128 until life reaches 255, and from then on fades along with life.
    		    p.alpha = p.life <= 255 ? p.life : 128;
    		    
    		    if (p.life <= 0){  
    		    	p.active = false;
    		    	_bundleActivityParticles--;
    				if (_bundleActivityParticles == 0){
    					_activity = false;
    					return;
    				}
    			}
			 }    	
	}
}
